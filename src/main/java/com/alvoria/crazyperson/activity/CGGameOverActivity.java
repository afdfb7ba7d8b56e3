/*
 * Game-over screen: on creation it marks the game completed, resets the subject manager and the
 * user config, then wires the share and restart buttons. Share captures the screen as a bitmap
 * plus a thumbnail and pushes ShareFragment with both. Restart launches CGPlayActivity. Both
 * buttons play sound 3 and log an analytics event.
 */
package com.alvoria.crazyperson.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.fragment.ShareFragment;
import com.alvoria.crazyperson.subject.CGSubjectManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CGGameOverActivity extends CGBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gameover);
		// 游戏完成
		CGGlobalVars.getInstance().userConfig().setGameCompleted();
		CGSubjectManager.getInstance().reset();
		// 重置用户数据
		CGGlobalVars.getInstance().userConfig().reset();
		
		// 分享给朋友按钮
		SimpleButton mShareBtn = (SimpleButton)findViewById(R.id.gameover_btn_share);
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				share2Friend();
				MobclickAgent.onEvent(getBaseContext(), "event_guess_share_completed");
			}
		});
		
		// 重新开始游戏按钮
		SimpleButton mRestart = (SimpleButton)findViewById(R.id.gameover_btn_restart);
		mRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getBaseContext(), "event_guess_replay");
				CGGlobalVars.getInstance().playSound(3, 0);
				reStartGame();
			}
		});
		
	}

	private void share2Friend() {
		HashMap<String,Object> data = new HashMap<String,Object>();
		// Captures only the activity's content area, not the whole decor view.
		Bitmap bitmap = getBitmapOfView(getWindow().getDecorView().findViewById(android.R.id.content));
		// extractThumbnail center-crops and scales the capture to exactly 400x400 pixels.
		Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
		
		data.put("thumb", thumbBitmap);
		data.put("image", bitmap);
		
		// Both bitmaps are passed in the map under the keys "thumb" and "image", and the fragment
		// is shown in the play_push_stack container.
		pushFragment(ShareFragment.class, R.id.play_push_stack, data,
				true, ShareFragment.SHARE_CODE_SHARE);
	}

	private void reStartGame() {
		Intent it = new Intent(this, CGPlayActivity.class);
		AnimationUtil.startActivity(this, it, 3);
	}
	
	
}
