/*
 * Runs one guess-the-word round. It loads the current subject and its saved progress, builds a
 * grid of KEY_COUNT shuffled keys, and adds one answer slot per answer character. Tapping a key
 * fills the first empty slot through setAnsBoard, which rebuilds the typed string and hands it to
 * checkSucc. A wrong full answer blinks the slots and a correct one awards coins and advances.
 * Paid delete and hint actions are stored in mCurAnsInfo, and modifyAnswer replays them 1.5 s
 * after begin. next() calls reset and then begin to reuse the activity for the following subject.
 */
package com.alvoria.crazyperson.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.crazyperson.AdManager;
import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.adapter.CGAnswerItemAdapter;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.fragment.CGSuccFragment;
import com.alvoria.crazyperson.fragment.DlgFragment;
import com.alvoria.crazyperson.fragment.PayFragment;
import com.alvoria.crazyperson.fragment.ShareFragment;
import com.alvoria.crazyperson.fragment.SpotFragment;
import com.alvoria.crazyperson.subject.CGSubjectManager;
import com.alvoria.crazyperson.view.CGAnswerButton;
import com.alvoria.crazyperson.view.CGAnswerView;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.sdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint({ "CutPasteId", "UseSparseArrays" })
public class CGPlayActivity extends CGBaseActivity {
	// Static handle to the live activity. onDestroy clears it only while it still points at this
	// instance, so a newer activity's reference outlives an older one's destruction.
	public static CGPlayActivity INSTANCE;

	// Callback the key adapter invokes with the tapped key's view and grid position; KeyClick is
	// the implementation set here.
	public interface onKeyClickListener {
		void keyClicked(View view, int position);
	}

	private GridView keyGrid;
	// Grid size. initKeys trims or pads the key string to this length, and showAllKeys walks this
	// many positions.
	private int KEY_COUNT = 24;
	private CGAnswerItemAdapter mAdapter;

	// Raw map for the current subject, read for "answer", "keys", "cn", "category", "pic", "title"
	// and "subtitle".
	private HashMap mCurSubject;
	// Saved progress for the current subject: the shuffled "keys" string, a "deletes" list of
	// removed key titles and a "tips" list of slot-index-to-character maps. It is changed in place
	// and persisted with userConfig().save().
	private HashMap mCurAnsInfo;
	private LinearLayout mGridContainer;
	private onKeyClickListener mItemClickListener;
	private LayoutInflater mInflate;
	private ViewGroup mAnswerKeyBoard;
	// Answer slots in order, so slot i corresponds to character i of the answer; showHint and
	// modifyAnswer rely on that index match.
	private ArrayList<CGAnswerView> mAnsKeyViewsList;

	private Handler mGameHandler;

	// mIsSucc makes onSucc run once per round. mStart stays false until delayStart fires, so
	// earlier key taps only make a sound. mFail blocks key input after a wrong full answer.
	// mAnsBoardClicked is false while the fail blink runs.
	private Boolean mIsSucc;
	private Boolean mStart;
	private Boolean mFail;
	private int mBlinkTimes;
	private Boolean mAnsBoardClicked;

	// Answer text, or "" when the subject has none; the other methods read the answer from
	// mCurSubject again.
	private String mCorrectAns;

	private int mScreenSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		mStart = false;
		mFail = false;
		mIsSucc = false;
		mAnsBoardClicked = true;
		INSTANCE = this;
		mScreenSize = KXLocalDisplay.SCREEN_WIDTH_PIXELS;

		mGameHandler = new Handler();

		mGridContainer = (LinearLayout) findViewById(R.id.gridview_container);
		mInflate = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// begin must run after mGridContainer and mInflate are set, because initKeysGrid inflates
		// the key grid into that container.
		begin();

		buttonEvent();

		fitScreenSize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}

	// Tunes spacing to the screen. Widths of 320 dp or less get a 10 dp top margin on the key grid
	// and 220 dp tall side button columns. Otherwise, heights of 640 dp or more get 15 dp above
	// the answer slots and 20 dp above the grid. Screens matching neither case keep the layout's
	// values.
	private void fitScreenSize(){
		LinearLayout answerInput = (LinearLayout) findViewById(R.id.answer_input);
		LinearLayout gridContainer = (LinearLayout) findViewById(R.id.gridview_container);

		LinearLayout leftBtnContainer = (LinearLayout) findViewById(R.id.left_btn_grp);
		LinearLayout rightBtnContainer = (LinearLayout) findViewById(R.id.right_btn_grp);


		if (KXLocalDisplay.SCREEN_WIDTH_DP <= 320)
		{
			MarginLayoutParams gmlp = (MarginLayoutParams) gridContainer.getLayoutParams();
			gmlp.setMargins(gmlp.leftMargin, KXLocalDisplay.getScaledWidthPixelsByDP(10), gmlp.rightMargin, gmlp.bottomMargin);
			gridContainer.setLayoutParams(gmlp);

			LayoutParams llp = leftBtnContainer.getLayoutParams();
			llp.height = KXLocalDisplay.getScaledWidthPixelsByDP(220);
			leftBtnContainer.setLayoutParams(llp);

			LayoutParams rlp = rightBtnContainer.getLayoutParams();
			rlp.height = KXLocalDisplay.getScaledWidthPixelsByDP(220);
			rightBtnContainer.setLayoutParams(rlp);

		}else
		// fit screen size
		if(KXLocalDisplay.SCREEN_HEIGHT_DP >= 640){
			MarginLayoutParams mlp =(MarginLayoutParams)answerInput.getLayoutParams();
			mlp.setMargins(mlp.leftMargin, KXLocalDisplay.getScaledWidthPixelsByDP(15), mlp.rightMargin, mlp.bottomMargin);
			answerInput.setLayoutParams(mlp);

			LinearLayout grid =(LinearLayout)findViewById(R.id.gridview_container);
			MarginLayoutParams gmlp =(MarginLayoutParams)grid.getLayoutParams();
			gmlp.setMargins(gmlp.leftMargin,KXLocalDisplay.getScaledWidthPixelsByDP(20), gmlp.rightMargin, gmlp.bottomMargin);
			grid.setLayoutParams(gmlp);

		}
	}

	// Wires the back, coin, delete, hint and share buttons; each handler first plays sound 3.
	private void buttonEvent() {
		SimpleButton back = (SimpleButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3,0);

				Intent it = new Intent(CGPlayActivity.this,
						CGStartActivity.class);
				// Opens CGStartActivity with AnimationUtil transition code 4, the same code
				// finish() uses.
				AnimationUtil.startActivity(CGPlayActivity.this, it,
						4);
			}
		});

		SimpleButton buy = (SimpleButton) findViewById(R.id.btn_coin);
		buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3,0);
				pushFragment(PayFragment.class, R.id.play_push_stack,
						null, true,0);
			}
		});

		SimpleButton del = (SimpleButton) findViewById(R.id.btn_delete);
		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3,0);
				DlgFragment.show(CGPlayActivity.this, R.id.play_push_stack,
						R.string.dialog_btn_confirm, R.string.dialog_btn_cancel,
						R.string.play_del_hint, new OnClickListener() {

							@Override
							public void onClick(View v) {
								CGGlobalVars.getInstance().playSound(
										3,0);
								popTopFragment();

								// Removing a wrong key costs 200 coins, and with fewer coins the
								// pay screen opens instead. The analytics event below is sent
								// either way.
								if (CGGlobalVars.getInstance().userConfig().coin >= 200) {
									deleteWrongOne();
								} else {
									pushFragment(PayFragment.class,
											R.id.play_push_stack, null, true,0);
								}

								//友盟统计，金币使用情况
								MobclickAgent.onEvent(getBaseContext(), "event_guess_delete_word", String.valueOf(CGSubjectManager.getInstance().currentIndex()));
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								CGGlobalVars.getInstance().playSound(
										3,0);

								popTopFragment();
							}
						});
			}
		});

		SimpleButton hint = (SimpleButton) findViewById(R.id.btn_tishi);
		hint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3,0);
				DlgFragment.show(CGPlayActivity.this, R.id.play_push_stack,
						R.string.dialog_btn_confirm, R.string.dialog_btn_cancel,
						R.string.play_hint_hint, new OnClickListener() {

							@Override
							public void onClick(View v) {
								CGGlobalVars.getInstance().playSound(
										3,0);
								popTopFragment();

								// A hint costs 300 coins. This check happens here and showHint
								// deducts the coins, so the analytics event is sent only when a
								// hint is actually given.
								if (CGGlobalVars.getInstance().userConfig().coin < 300) {
									pushFragment(PayFragment.class,
											R.id.play_push_stack, null, true,0);
								} else {
									//友盟统计，金币使用情况
									MobclickAgent.onEvent(getBaseContext(), "event_guess_tips_word", String.valueOf(CGSubjectManager.getInstance().currentIndex()));

									showHint();
								}
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								CGGlobalVars.getInstance().playSound(
										3,0);

								popTopFragment();
							}
						});
			}
		});

		SimpleButton share = (SimpleButton) findViewById(R.id.btn_share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3,0);
				// Captures the content view through getBitmapOfView and extracts a 400x400
				// thumbnail. Both are passed to ShareFragment with "help" set to "1".
				HashMap<String, Object> data = new HashMap<String, Object>();
				Bitmap bitmap = getBitmapOfView(getWindow().getDecorView()
						.findViewById(android.R.id.content));
				Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap,
						400, 400);
				data.put("thumb", thumbBitmap);
				data.put("image", bitmap);
				data.put("help", "1");
				pushFragment(ShareFragment.class, R.id.play_push_stack, data,
						true,ShareFragment.SHARE_CODE_SHARE);
			}
		});
	}

	// Order matters. fetchSubject loads both maps and builds the keys, setAnswerKeyBoard then
	// creates the slots, and the delayed modifyAnswer indexes those slots. setupSpot runs last and
	// may push a fragment over the new round.
	private void begin() {
		fetchSubject();
		setTitle();
		setCoin();
		setQuestion();
		setAnswerKeyBoard();
		delayStart();
		setupSpot();
	}

	// After 1500 ms this enables key input and replays saved hints and deletions on the
	// main-thread handler created in onCreate.
	private void delayStart() {
		mGameHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mStart = true;
				modifyAnswer();
			}
		}, 1500);
	}

	@SuppressWarnings("unchecked")
	private void modifyAnswer() {
		if (mCurAnsInfo != null && mCurAnsInfo.size() > 0) {
			ArrayList<HashMap> tips = (ArrayList<HashMap>) mCurAnsInfo
					.get("tips");
			ArrayList<String> deletes = (ArrayList<String>) mCurAnsInfo
					.get("deletes");

			ArrayList<String> tipDeletes = null;

			if (tips != null && tips.size() > 0) {
				Iterator<HashMap> it = tips.iterator();
				HashMap tip;
				Iterator kit;
				while (it.hasNext()) {
					tip = it.next();
					kit = tip.keySet().iterator();
					while (kit.hasNext()) {
						// Converts the map key to text so it can be parsed as the slot index,
						// whatever type the stored map uses for its keys.
						String kit_s = String.valueOf(kit.next());
						CGAnswerView answerView = mAnsKeyViewsList.get(Integer
								.parseInt(kit_s));
						String key;
						Object o = tip.get(kit_s);
						key = String.valueOf(o);
						// When the lookup by the text key finds nothing, the character is taken
						// from the map's printed form as the single character after the first "=".
						// For example, {2=X} yields "X".
						if (o == null) {
							String t = tip.toString();
							int idx = t.indexOf("=");
							key = t.substring(idx + 1, idx + 2);
						}

						answerView.setDefaultWord(key);

						if (tipDeletes == null) {
							tipDeletes = new ArrayList<String>();
						}
						tipDeletes.add(key);
					}
				}
			}

			ArrayList<String> needDelete = new ArrayList<String>();
			if (deletes != null && deletes.size() > 0) {
				needDelete.addAll(deletes);
			}
			if (tipDeletes != null && tipDeletes.size() > 0) {
				needDelete.addAll(tipDeletes);
			}

			if (needDelete != null && needDelete.size() > 0) {
				Iterator<String> dit = needDelete.iterator();
				while (dit.hasNext()) {
					String deletekey = String.valueOf(dit.next());
					View v;
					CGAnswerButton btn;
					for (int i = 0; i < mAdapter.getCount(); i++) {
						v = (View) mAdapter.getItem(i);
						if (v != null) {
							btn = (CGAnswerButton) v.getTag();
							if (btn.isVisible() && btn.title().equals(deletekey)) {
								btn.Visible(false);
								// Stops at the first match, so each queued character removes only
								// one key.
								break;
							}
						}

					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void showHint() {
		ArrayList<Integer> keyList = new ArrayList<Integer>();
		CGAnswerView v;
		for (int i = 0; i < mAnsKeyViewsList.size(); i++) {
			v = mAnsKeyViewsList.get(i);
			if (v != null && !v.isCorrect()) {
				keyList.add(i);
			}
		}

		if (keyList.size() > 0) {
			Collections.shuffle(keyList);
			v = mAnsKeyViewsList.get(keyList.get(0));

			String correct = String.valueOf(mCurSubject.get("answer"));
			// The answer is split with the same helper used for the keys, and the slot index picks
			// the matching element.
			String[] strArr = StringUtil.String2StringArr(correct);
			String key = strArr[keyList.get(0)];

			if (v.isUsed()) {
				int pos = v.getPos();
				View vg = (View) mAdapter.getItem(pos);
				if (vg != null) {
					CGAnswerButton btn = (CGAnswerButton) (vg.getTag());
					btn.Visible(true);
				}

			}
			v.setDefaultWord(key);

			CGGlobalVars.getInstance().userConfig().operateCoin(-300);

			hideOneKey(key);

			ArrayList<HashMap> tips = (ArrayList<HashMap>) mCurAnsInfo
					.get("tips");
			HashMap<Integer, String> tipInfo;
			if (tips == null) {
				tips = new ArrayList<HashMap>();
				mCurAnsInfo.put("tips", tips);
			}

			tipInfo = new HashMap<Integer, String>();
			tipInfo.put(keyList.get(0), key);
			tips.add(tipInfo);

			CGGlobalVars.getInstance().userConfig().save();

			// An empty key places nothing, so this only re-checks the board now that the hinted
			// slot is filled.
			setAnsBoard("", -1);
		}
	}

	// Hides the first visible key whose title equals key and returns its grid position, or -1 if
	// none matches. showHint ignores the result.
	private int hideOneKey(String key) {
		int count = mAdapter.getCount();
		int index = -1;
		View v;
		CGAnswerButton btn;
		for (int i = 0; i < count; i++) {
			v = (View) mAdapter.getItem(i);

			if (v != null) {
				btn = (CGAnswerButton) v.getTag();

				if (btn.isVisible() && btn.title().equals(key)) {
					btn.Visible(false);
					index = i;
					break;
				}
			}
		}
		return index;
	}

	@SuppressWarnings("unchecked")
	private void deleteWrongOne() {
		String correct = String.valueOf(mCurSubject.get("answer"));

		ArrayList<Integer> list = new ArrayList<Integer>();
		View v;
		CGAnswerButton btn;
		int index;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			v = (View) mAdapter.getItem(i);
			if (v != null) {
				btn = (CGAnswerButton) v.getTag();
				if (btn.isVisible()) {
					// A negative lastIndexOf means the character is absent from the answer, so it
					// acts as a contains test.
					index = correct.lastIndexOf(btn.title());
					if (index < 0) {
						list.add(i);
					}
				}
			}
		}

		if (list.size() > 0) {
			Collections.shuffle(list);
			v = (View) mAdapter.getItem(list.get(0));
			btn = (CGAnswerButton) v.getTag();
			btn.Visible(false);

			CGGlobalVars.getInstance().userConfig().operateCoin(-200);

			ArrayList<String> deletes = (ArrayList<String>) mCurAnsInfo
					.get("deletes");
			if (deletes == null) {
				deletes = new ArrayList<String>();
				mCurAnsInfo.put("deletes", deletes);
			}

			deletes.add(btn.title());

			CGGlobalVars.getInstance().userConfig().save();
		}
	}

	// Loads the subject and the saved progress for the same current index; initKeys needs both.
	private void fetchSubject() {
		mCurSubject = CGSubjectManager.getInstance().fetchSubject();
		mCurAnsInfo = CGGlobalVars.getInstance().userConfig()
				.fetchAnswerInfo(CGSubjectManager.getInstance().currentIndex());

		mCorrectAns = (String) mCurSubject.get("answer");

		if (mCorrectAns == null) {
			mCorrectAns = "";
		}

		initKeys();
	}

	// Reuses the saved "keys" string when its length is from 1 to KEY_COUNT. Otherwise it builds
	// the answer plus the subject's extra keys, cut so the total fits KEY_COUNT. It pads with
	// random characters (Chinese ones when "cn" is "1"), then shuffles and saves the result. For
	// example, a 4-character answer with 25 extras cuts the extras to 20, while 4 with 10 extras
	// gets 10 random characters added.
	private void initKeys() {
		String keys = (String) mCurAnsInfo.get("keys");

		if (keys == null) {
			keys = "";
		}

		ArrayList<String> list;
		if (keys.length() == 0 || keys.length() > KEY_COUNT) {
			String confuseKeys = (String) mCurSubject.get("keys");
			int length = confuseKeys.length()
					+ ((String) mCurSubject.get("answer")).length();
			if (length > KEY_COUNT) {
				confuseKeys = confuseKeys.substring(0, KEY_COUNT
						- ((String) mCurSubject.get("answer")).length());
			}

			keys = String.format("%s%s",
					(String) mCurSubject.get("answer"), confuseKeys);

			if (keys.length() < KEY_COUNT) {
				String cnStr = String.valueOf(mCurSubject.get("cn"));
				Boolean cn = false;
				if (cnStr.equals("1")) {
					cn = true;
				}
				String othersKeys = CGSubjectManager.getInstance().randomCharacters(KEY_COUNT - keys.length(),cn);

				keys = String.format("%s%s", keys, othersKeys);
			}

			list = new ArrayList<String>(keys.length());

			String[] strArr = StringUtil.String2StringArr(keys);
			for (int i = 0; i < strArr.length; i++) {
				list.add(strArr[i]);
			}

			Collections.shuffle(list);
			StringBuilder sb = new StringBuilder();
            for (String obj :  list) {
                sb.append(obj);
            }
			keys = sb.toString();
			// Persisting the shuffled order keeps the grid the same when the subject is reopened,
			// so replayed deletes hide matching keys.
			mCurAnsInfo.put("keys", keys);

			CGGlobalVars.getInstance().userConfig().save();

		} else {
			list = new ArrayList<String>(keys.length());
			String[] strArr = StringUtil.String2StringArr(keys);

			for (int i = 0; i < keys.length(); i++) {
				list.add(strArr[i]);
			}
		}

		// After reset, keyGrid is null and a new grid is inflated. Otherwise the existing adapter
		// is reloaded and its layout animation replayed.
		if (keyGrid == null) {
			initKeysGrid(list);
		} else {
			LayoutAnimationController lac = keyGrid.getLayoutAnimation();
			lac.start();
			mAdapter.reloadList(list);
		}
	}

	// Inflates the grid into the container and attaches an adapter whose key taps go to KeyClick.
	// A transparent selector removes the default tap highlight. The layout animation, its
	// AnimationSet and each child animation get linear interpolators, and the cast requires that
	// animation to be a set.
	private void initKeysGrid(ArrayList<String> list) {
		keyGrid = (GridView) mInflate.inflate(R.layout.key_grid, null);
		mGridContainer.addView(keyGrid);

		mAdapter = new CGAnswerItemAdapter(getBaseContext(), list);

		mItemClickListener = new KeyClick();
		mAdapter.setItemListener(mItemClickListener);

		keyGrid.setAdapter(mAdapter);
		keyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		LayoutAnimationController lac = keyGrid.getLayoutAnimation();
		if (lac != null) {
			AnimationSet ams = (AnimationSet) lac.getAnimation();
			List<Animation> amlist = ams.getAnimations();
			ams.setInterpolator(new LinearInterpolator());
			lac.setInterpolator(new LinearInterpolator());

			Animation am;
			Iterator<Animation> it = amlist.iterator();

			while (it.hasNext()) {
				am = it.next();
				am.setInterpolator(new LinearInterpolator());
			}
		}
	}

	// Before the delayed start or after a failed answer, a tap only plays the key's sound.
	// Otherwise a visible key goes into the first empty slot along with its grid position, so the
	// slot can give it back. clickHandler runs whether or not the key was visible.
	private class KeyClick implements onKeyClickListener {

		private View mView;
		private int mPos;

		@Override
		public void keyClicked(View view, int position) {
			mView = view;
			mPos = position;

			CGAnswerButton btn = (CGAnswerButton) mView.getTag();

			if (mStart && !mFail) {
				if (btn.isVisible()) {
					setAnsBoard(btn.title(), mPos);
				}

				btn.clickHandler();
			} else {
				btn.playSound();
			}

		}
	}

	// Shows the subject's category and sets the picture resolved from "pic" by getImage.
	private void setQuestion() {
		TextView type = (TextView) findViewById(R.id.question_type);
		String category = String.valueOf(mCurSubject.get("category"));
		type.setText(category);

		ImageView questionImg = (ImageView) findViewById(R.id.question_img);

		int resId = getImage(String.valueOf(mCurSubject.get("pic")));
		questionImg.setBackgroundResource(resId);
	}

	private void setTitle() {
		TextView title = (TextView) findViewById(R.id.center_text);
		// The title shows the subject index plus one, for example index 0 as "1".
		String qIndex = String
				.valueOf(CGSubjectManager.getInstance().currentIndex() + 1);
		title.setText(qIndex);
	}

	// Public so other screens can refresh the shown coin balance after it changes.
	public void setCoin() {
		SimpleButton coinBtn = (SimpleButton) findViewById(R.id.btn_coin);
		String coin = String.valueOf(CGGlobalVars.getInstance().userConfig().coin);
		coinBtn.setText(coin);
	}

	// Creates one slot per answer character. The first call finds the container and later calls
	// clear it. Each slot gets touch feedback and a click handler that returns its key, with fixed
	// pixel margins of 10 above, 8 to the right and 10 below.
	private void setAnswerKeyBoard() {
		if (mAnsKeyViewsList == null) {
			mAnswerKeyBoard = (ViewGroup) findViewById(R.id.answer_input);
			mAnsKeyViewsList = new ArrayList<CGAnswerView>();
		} else {
			mAnsKeyViewsList.clear();
			mAnswerKeyBoard.removeAllViews();
		}

		String correct = String.valueOf(mCurSubject.get("answer"));
		int length = correct.length();
		int i = 0;
		while (i < length) {
			CGAnswerView av = new CGAnswerView(getBaseContext());
			mAnsKeyViewsList.add(av);
			mAnswerKeyBoard.addView(av);
			av.setOnTouchListener(new onAnswerTouchListener());
			MarginLayoutParams mlp =(MarginLayoutParams)av.getLayoutParams();
			mlp.setMargins(mlp.leftMargin, 10, 8, 10);
			av.setLayoutParams(mlp);
			av.setOnClickListener(new AnswerBoardViewClickHandler());
			++i;
		}
	}

	// Walks the slots in order: used slots add their key, and the first unused slot takes the new
	// key and its grid position when key is not empty. Other empty slots add nothing. For example,
	// with slots [A, empty, C] and key "B", "ABC" is checked.
	private void setAnsBoard(String key, int position) {
		Iterator<CGAnswerView> it = mAnsKeyViewsList.iterator();

		StringBuilder sb = new StringBuilder();
		CGAnswerView answer;
		Boolean hasSet = false;

		while (it.hasNext()) {
			answer = it.next();

			if (answer.isUsed()) {
				sb.append(answer.getKey());
			} else {
				if (!hasSet && !key.equals("")) {
					hasSet = true;
					answer.setText(key);
					answer.setPos(position);
					sb.append(key);
				}
			}
		}

		checkSucc(sb.toString());

	}

	// A match calls onSucc once per round. A different string of the answer's length calls onFail,
	// for example "ABD" against "ABC". A shorter string counts as still in progress.
	private void checkSucc(String answer) {
		String correct = String.valueOf(mCurSubject.get("answer"));

		if (answer.equals(correct)) {
			if (!mIsSucc) {
				mIsSucc = true;
				onSucc();
			}
		} else {
			if (answer.length() == correct.length()) {
				onFail();
			}
		}
	}

	// The reward comes from coinAward(40.0f) and is added only when ansComplete() is true. The
	// answer index is advanced and saved before navigating. After the last subject, the game-over
	// screen opens with sound 0. Otherwise the manager advances and the success fragment receives
	// the coin count, the index read before next() and any non-empty title and subtitle.
	private void onSucc() {
		int coin = CGSubjectManager.getInstance().coinAward(40.0f);
		HashMap data = new HashMap();
		data.put("coin", String.format("%d", coin));
		data.put("index", String.valueOf(CGSubjectManager.getInstance()
				.currentIndex()));

		if (mCurSubject.containsKey("title")) {
			String title = String.valueOf(mCurSubject.get("title"));
			if (!TextUtils.isEmpty(title)) {
				data.put("title", title);
			}
		}

		if (mCurSubject.containsKey("subtitle")) {
			String subtitle = String.valueOf(mCurSubject.get("subtitle"));
			if (!TextUtils.isEmpty(subtitle)) {
				data.put("subtitle", subtitle);
			}
		}

		if (CGGlobalVars.getInstance().userConfig().ansComplete()) {
			CGGlobalVars.getInstance().userConfig().operateCoin(coin);
		}

		CGGlobalVars.getInstance().userConfig().setAnsIndex(CGGlobalVars.getInstance().userConfig().ansIndex()+1);
		CGGlobalVars.getInstance().userConfig().save();

		// next
		if (CGSubjectManager.getInstance().isComplete()) {
			CGGlobalVars.getInstance().playSound(0,0);
			Intent it = new Intent(this, CGGameOverActivity.class);
			AnimationUtil
					.startActivity(this, it, 4);
		} else {
			CGSubjectManager.getInstance().next();

			CGGlobalVars.getInstance().playSound(1,0);
			pushFragment(CGSuccFragment.class, R.id.play_push_stack, data,
					true,0);
		}
	}

	// Locks slot taps for 1200 ms with 200 ms ticks. Ticks 1 to 5 alternate red and white and end
	// on red, and onFinish unlocks the slots. Key input stays blocked until the player taps a red
	// slot.
	private void onFail() {
		mFail = true;
		mAnsBoardClicked = false;
		mBlinkTimes = 0;

		new CountDownTimer(1200, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
				mBlinkTimes++;

				if (mBlinkTimes == 1) {
					changeAnswerBoardColor(Color.RED);
				} else if (mBlinkTimes == 2) {
					changeAnswerBoardColor(Color.WHITE);
				} else if (mBlinkTimes == 3) {
					changeAnswerBoardColor(Color.RED);
				} else if (mBlinkTimes == 4) {
					changeAnswerBoardColor(Color.WHITE);
				} else if (mBlinkTimes == 5) {
					changeAnswerBoardColor(Color.RED);
				}
			}

			@Override
			public void onFinish() {
				mAnsBoardClicked = true;
			}
		}.start();
	}

	// Slots already marked correct by a hint keep their colour.
	private void changeAnswerBoardColor(int color) {
		Iterator<CGAnswerView> it = mAnsKeyViewsList.iterator();

		CGAnswerView answer;
		while (it.hasNext()) {
			answer = it.next();

			if (!answer.isCorrect()) {
				answer.setTextColor(color);
			}
		}
	}

	// A touch on an empty slot is consumed by returning true, so its click handler never runs. A
	// filled slot plays sound 2, scales to 1.4x on press and back on release, and returns false so
	// the click still fires.
	private class onAnswerTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motion) {
			boolean ret = false;
			CGAnswerView av = (CGAnswerView) view;
			if (!av.isUsed()) {
				ret = true;
			} else {
				ScaleAnimation am;
				if (motion.getAction() == MotionEvent.ACTION_DOWN) {
					if (av.isUsed()) {
						CGGlobalVars.getInstance().playSound(2,0);
					}

					am = new ScaleAnimation(1, 1.4f, 1, 1.4f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					am.setDuration(50);
					am.setFillAfter(true);
					am.setInterpolator(new LinearInterpolator());
					view.startAnimation(am);
				} else if (motion.getAction() == MotionEvent.ACTION_UP) {
					am = new ScaleAnimation(1.4f, 1, 1.4f, 1,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					am.setDuration(50);
					am.setFillAfter(true);
					am.setInterpolator(new LinearInterpolator());
					view.startAnimation(am);
				}
			}

			return ret;
		}

	}

	private class AnswerBoardViewClickHandler implements OnClickListener {

		private CGAnswerView av;
		private int mPos;

		@Override
		public void onClick(View v) {
			av = (CGAnswerView) v;

			// Works only when the blink is over and the slot was not fixed by a hint. A red board
			// is reset to white and mFail cleared so keys work again, then the slot is emptied and
			// its key shown at the stored grid position.
			if (mAnsBoardClicked) {
				if (!av.isCorrect()) {
					if (av.getTextColor() == Color.RED) {
						changeAnswerBoardColor(Color.WHITE);
						mFail = false;
					}

					mPos = av.getPos();

					View vg = (View) mAdapter.getItem(mPos);
					if (vg != null) {
						CGAnswerButton btn = (CGAnswerButton) (vg.getTag());
						av.setText("");
						btn.Visible(true);
					}
				}
			}
		}
	}

	// Clears the round flags and removes the grid, setting keyGrid to null so initKeys inflates a
	// new one. It also empties the slots. showAllKeys still uses the old mAdapter to restore key
	// visibility.
	private void reset() {
		mStart = false;
		mFail = false;
		mAnsBoardClicked = true;

		mGridContainer.removeView(keyGrid);
		keyGrid = null;

		mIsSucc = false;

		try{
			mAnswerKeyBoard.removeAllViews();
		}catch(Exception ex){
			ex.printStackTrace();
		}

		mAnsKeyViewsList.clear();

		showAllKeys();
	}

	// Makes every key view the adapter holds visible again, for positions 0 to KEY_COUNT - 1.
	private void showAllKeys() {
		CGAnswerButton btn;
		View v;
		for (int i = 0; i < KEY_COUNT; i++) {
			v = (View) mAdapter.getItem(i);
			if (v != null) {
				btn = (CGAnswerButton) v.getTag();
				if (i < KEY_COUNT) {
					btn.Visible(true);
				} else {
					return;
				}
			}
		}
	}

	// Public entry point for moving to the following subject; reset must run before begin so the
	// old grid and slots are gone.
	public void next() {
		reset();
		begin();
	}

	@Override
	public void finish() {
		super.finish();

		AnimationUtil.finishActivity(this, 4);
	}

	// Drops everything after the first dot, for example "cat.png" becomes "cat", and looks that
	// name up as a drawable. Android returns 0 when no drawable has that name.
	public int getImage(String imageName) {
		String[] imageFile = imageName.split("\\.");
		int resId = getResources().getIdentifier(imageFile[0], "drawable",
				getBaseContext().getPackageName());
		return resId;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupSpot(){

		popTopFragment();

		//达到一定关卡之后，弹出广告界面

		if ((CGGlobalVars.getInstance().userConfig().ansIndex()+1)%8 == 0){

			String url = AdManager.manager().getSpotUrl();
			if (url.length()>0){

				ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);      
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();      

				if(networkInfo!=null && networkInfo.isAvailable()) { 
					pushFragment(SpotFragment.class, R.id.play_push_stack,null,true,0);
				}
			}
		}
	}

}
