/*
 * Full-screen view of a single image. The URL comes from the "images" extra and is shown in
 * headImage. Tapping that image calls backClick, the same handler the other screens bind to their
 * back button.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.brarator.appx.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 头像大图：显示"images"的图片，点击关闭
 */
public class UserHeadImageDetailActivity extends BaseActivity {

	@ViewInject(click = "backClick", id = R.id.head_image)
	private ImageView headImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_head_image_detail);
		fb.display(headImage, getIntent().getStringExtra("images"));
	}
}
