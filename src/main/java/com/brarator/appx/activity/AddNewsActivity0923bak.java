/*
 * Collects a news item (title, category, description, source) plus up to four photos and posts
 * them to the server as one multipart form. onCreate loads categories from the local FinalDb table
 * into the spinner and builds an "add" tile. Tapping that tile opens an ActionSheet, and
 * onItemClick starts either the camera or the gallery for a result. onActivityResult compresses
 * the returned image, appends it to fileList and adds a thumbnail with a delete icon to
 * imagesViewLinearLayout, with imageIndex counting the images. clickAddNews checks the fields,
 * maps the chosen category name to its ID and posts everything, then reads the JSON reply.
 */
package com.brarator.appx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.CategoryInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.utils.ImageCompressionUtil;
import com.brarator.appx.utils.SharedPreUtil;
import com.brarator.appx.wedget.ActionSheet;
import com.brarator.appx.wedget.CustomerSpinner;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Implements ActionSheet.MenuItemClickListener so the camera/gallery choice made in the sheet
 * opened by the add tile comes back through onItemClick.
 */
public class AddNewsActivity0923bak extends BaseActivity implements ActionSheet.MenuItemClickListener {
	private Context mContext = null;
	/* 请求识别码 */
	public static final int IMAGE_CAPTURE = 1;
	/**
	 * Request code for the gallery; it differs from IMAGE_CAPTURE so the switch in
	 * onActivityResult can tell the two results apart.
	 */
	public static final int IMAGE_PICK = 2;
	@ViewInject(id = R.id.horizontal_view)
	private HorizontalScrollView horizontalView;
	/**
	 * The most recently compressed image, overwritten on every result; fileList is what keeps all
	 * of them for upload.
	 */
	private File headImageFile;
	private ImageView currentSelectImageView;
	private String serverBackHeadImageUrl;
	@ViewInject(id = R.id.images_view_linear_layout)
	private LinearLayout imagesViewLinearLayout;
	/**
	 * Output path handed to the camera in onItemClick and read back in the IMAGE_CAPTURE branch,
	 * so it must survive between those two calls.
	 */
	private File tempFile;
	@ViewInject(id = R.id.button_layout)
	private LinearLayout buttonLayout;

	/**
	 * 动态添加多张图片
	 */
	private List<File> fileList = new ArrayList<File>();
	/**
	 * Number of images currently chosen. It is raised before drawLeftImageListView runs, so a new
	 * tile's tag is its 1-based position when added, and each delete lowers it again.
	 */
	private int imageIndex = 0;
	/**
	 * Side of each square tile, a quarter of the screen width; a 1080 px wide screen gives 270 px
	 * tiles.
	 */
	private int imageWidth;
	@ViewInject(id = R.id.news_title_view)
	private EditText newsTitle;
	@ViewInject(id = R.id.news_type)
	private CustomerSpinner newsType; // 新闻类型

	@ViewInject(id = R.id.news_dec_view)
	private EditText newsDec; // 新闻描述
	@ViewInject(id = R.id.news_from_view)
	private EditText newsFrom; // 新闻来源
	@ViewInject(id = R.id.right_image_view)
	private LinearLayout rightImageViewLayout;

	/**
	 * Filled from the local database in onCreate in the same order as the spinner entries;
	 * clickAddNews reads index 0 as its default, so it expects at least one category.
	 */
	public List<CategoryInfo> newsCategoryList = new ArrayList<CategoryInfo>();
	private AppUser appUser; //登录用户信息

	/**
	 * The click attribute names the handler by string, so clickAddNews must keep that name and its
	 * public (View) signature.
	 */
	@ViewInject(click = "clickAddNews", id = R.id.add_button)
	private TextView addButton;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView leftBack;
	
	private int screenWidth;
	
	/**
	 * 收回键盘
	 */
	private InputMethodManager manager;
	/**
	 * Hides the keyboard only when some view has focus, because the window token is taken from the
	 * focused view.
	 */
	private void hideKeyboard(){
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus() != null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_news);
		
		// Must be set before clickAddNews can call hideKeyboard.
		manager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Stops the keyboard from opening by itself when the screen appears with an EditText on
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		titleView.setText("发布新闻");

		mContext = this;
		appUser = SharedPreUtil.getInstance().getUser();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// imageWidth must be set before drawRightImageListView below, since that method sizes the
		// add tile with it.
		imageWidth = screenWidth / 4;
		
		FinalDb db = FinalDb.create(this);
		ArrayList<String> list = new ArrayList<String>();
		// Categories are read synchronously from the local table; the spinner gets only their
		// names, and clickAddNews maps a name back to its ID.
		newsCategoryList = db.findAll(CategoryInfo.class);
		for (CategoryInfo info : newsCategoryList) {
			list.add(info.getNAME());
		}
		newsType.setList(list);
		
		drawRightImageListView();
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		r.getType();
	}

	@Override
	public void notifyError(int type, int errCode, String errMsg) {
		super.notifyError(type, errCode, errMsg);
	}

	/**
	 * Position 0 is the first sheet item (camera); any other position opens the gallery. A fresh
	 * timestamped tempFile in the external storage root is prepared on every choice.
	 */
	@Override
	public void onItemClick(int itemPosition) {

		File file = Environment.getExternalStorageDirectory();
		tempFile = new File(file.getAbsolutePath(), getPhotoFileName());
		tempFile.getParentFile().mkdirs();
		if (itemPosition == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to tempFile, which is why the
			// IMAGE_CAPTURE branch reads tempFile instead of the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, IMAGE_CAPTURE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, IMAGE_PICK);
		}
	}

	/**
	 * 获取照片名称
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is a literal, so a shot taken at 14:05:09 ends in "_140509.png"; two
		// shots within the same second would get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * 选择方式后的返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the capture branch checks resultCode; a cancelled pick gives null data, so picked
		// stays null and nothing is added.
		switch (requestCode) {
		case IMAGE_PICK:
			File picked = data == null ? null : uri2File(data.getData());
			if (picked != null) {
				// The compressed copy, not the picked original, is what gets shown and uploaded.
				headImageFile = ImageCompressionUtil.getImageCompressFile(picked);
				// Example: adding the fourth image makes imageIndex 4, which is above 3, so the
				// add tile is hidden; deleting one brings it to 3, below 4, and the tile shows
				// again.
				imageIndex++;
				if (imageIndex > 3) {
					rightImageViewLayout.setVisibility(View.GONE);
				}
				// drawLeftImageListView tags the new tile with imageIndex, so the increment above
				// must come first.
				RelativeLayout layout = drawLeftImageListView();
				final int tag = (int) layout.getTag();
				// Appending here while the tile row is appended to the end of
				// imagesViewLinearLayout keeps fileList index i matched to child row i.
				fileList.add(headImageFile);
				if (tag == 1) {
					ImageView imageView1 = (ImageView) layout.getChildAt(0);
					fb.display(imageView1, headImageFile.getAbsolutePath());

					ImageView delImageView = (ImageView) layout.getChildAt(1);
					delImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The position is looked up at click time because earlier deletions
							// shift rows; v's parent is the tile and its grandparent is the row
							// that sits directly in imagesViewLinearLayout. With images A, B, C,
							// after A is deleted C's row is child 1, so tag is 2 and index 1 is
							// removed from both lists.
							int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
							fileList.remove(tag - 1);
							imageIndex--;
							imagesViewLinearLayout.removeViewAt(tag - 1);
							if (imageIndex < 4) {
								rightImageViewLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				} else if (tag == 2) {
					ImageView imageView1 = (ImageView) layout.getChildAt(0);
					fb.display(imageView1, headImageFile.getAbsolutePath());

					ImageView delImageView = (ImageView) layout.getChildAt(1);
					delImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
							imageIndex--;
							fileList.remove(tag - 1);
							imagesViewLinearLayout.removeViewAt(tag - 1);
							if (imageIndex < 4) {
								rightImageViewLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				} else if (tag == 3) {
					ImageView imageView1 = (ImageView) layout.getChildAt(0);
					fb.display(imageView1, headImageFile.getAbsolutePath());

					ImageView delImageView = (ImageView) layout.getChildAt(1);
					delImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
							
							imageIndex--;
							fileList.remove(tag - 1);
							imagesViewLinearLayout.removeViewAt(tag - 1);
							if (imageIndex < 4) {
								rightImageViewLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				} else if (tag == 4) {
					ImageView imageView1 = (ImageView) layout.getChildAt(0);
					fb.display(imageView1, headImageFile.getAbsolutePath());

					ImageView delImageView = (ImageView) layout.getChildAt(1);
					delImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
							
							imageIndex--;
							fileList.remove(tag - 1);
							imagesViewLinearLayout.removeViewAt(tag - 1);
							if (imageIndex < 4) {
								rightImageViewLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
			break;
		// The camera's result Intent is ignored; only RESULT_OK counts, and the image is read from
		// tempFile set in onItemClick.
		case IMAGE_CAPTURE:
			if (resultCode == Activity.RESULT_OK) {
					headImageFile = ImageCompressionUtil.getImageCompressFile(tempFile);

					imageIndex++;
					if (imageIndex > 3) {
						rightImageViewLayout.setVisibility(View.GONE);
					}

					// As in the pick branch, the tile is tagged with the already raised
					// imageIndex, and the four tag branches attach the same delete behaviour.
					RelativeLayout layout = drawLeftImageListView();
					final int tag = (int) layout.getTag();

					fileList.add(headImageFile);
					if (tag == 1) {
						ImageView imageView1 = (ImageView) layout.getChildAt(0);
						fb.display(imageView1, headImageFile.getAbsolutePath());

						ImageView delImageView = (ImageView) layout.getChildAt(1);
						delImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
								fileList.remove(tag - 1);
								imageIndex--;
								imagesViewLinearLayout.removeViewAt(tag - 1);
								if (imageIndex < 4) {
									rightImageViewLayout.setVisibility(View.VISIBLE);
								}
							}
						});
					} else if (tag == 2) {
						ImageView imageView1 = (ImageView) layout.getChildAt(0);
						fb.display(imageView1, headImageFile.getAbsolutePath());

						ImageView delImageView = (ImageView) layout.getChildAt(1);
						delImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
								imageIndex--;
								fileList.remove(tag - 1);
								imagesViewLinearLayout.removeViewAt(tag - 1);

								if (imageIndex < 4) {
									rightImageViewLayout.setVisibility(View.VISIBLE);
								}
							}
						});
					} else if (tag == 3) {
						ImageView imageView1 = (ImageView) layout.getChildAt(0);
						fb.display(imageView1, headImageFile.getAbsolutePath());

						ImageView delImageView = (ImageView) layout.getChildAt(1);
						delImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
								imageIndex--;
								fileList.remove(tag - 1);
								imagesViewLinearLayout.removeViewAt(tag - 1);

								if (imageIndex < 4) {
									rightImageViewLayout.setVisibility(View.VISIBLE);
								}
							}
						});
					} else if (tag == 4) {
						ImageView imageView1 = (ImageView) layout.getChildAt(0);
						fb.display(imageView1, headImageFile.getAbsolutePath());

						ImageView delImageView = (ImageView) layout.getChildAt(1);
						delImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int tag = imagesViewLinearLayout.indexOfChild((View) v.getParent().getParent()) + 1;
								imageIndex--;
								fileList.remove(tag - 1);
								imagesViewLinearLayout.removeViewAt(tag - 1);

								if (imageIndex < 4) {
									rightImageViewLayout.setVisibility(View.VISIBLE);
								}
							}
						});
					}
			}
			break;
		}

	}

	// Uri转换File路径
	private File uri2File(Uri uri) {
		// Asks the media store for the DATA column of the picked URI; it returns null when no row
		// comes back or the path is null. managedQuery leaves the cursor's lifecycle to the
		// activity.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
			return null;
		}
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		File file = img_path == null ? null : new File(img_path);
		return file;
	}

	// 动态在已有图片右边增加图片
	private RelativeLayout drawLeftImageListView() {

		// Each tile gets its own row LinearLayout so the delete handler's grandparent lookup lands
		// on a direct child of imagesViewLinearLayout.
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(llp);

		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageWidth,
				imageWidth);
		rl.setLayoutParams(rlp);
		rl.setTag(imageIndex);

		// Child 0 of the tile is the image and child 1 is the delete icon; onActivityResult relies
		// on that order in getChildAt.
		ImageView imageView1 = new ImageView(this);
		RelativeLayout.LayoutParams ivp1 = new RelativeLayout.LayoutParams(imageWidth,
				imageWidth);
		ivp1.setMargins(10, 20, 20, 20);
		imageView1.setLayoutParams(ivp1);
		imageView1.setBackgroundResource(R.drawable.add_image);
		imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView1.setTag(imageIndex);
		rl.addView(imageView1);

		ImageView delImageView = new ImageView(this);
		RelativeLayout.LayoutParams ivp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the delete icon to the tile's top right corner over the image.
		ivp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		delImageView.setLayoutParams(ivp2);
		delImageView.setBackgroundResource(R.drawable.del_icon);
		delImageView.setTag(imageIndex);
		rl.addView(delImageView);

		ll.addView(rl);

		imagesViewLinearLayout.addView(ll);

		return rl;
	}

	// 初始图片list
	private void drawRightImageListView() {

		// Builds the single add tile once, in rightImageViewLayout, which onActivityResult hides
		// or shows by image count.
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(llp);

		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageWidth,
				imageWidth);
		rl.setLayoutParams(rlp);

		ImageView imageView1 = new ImageView(this);
		RelativeLayout.LayoutParams ivp1 = new RelativeLayout.LayoutParams(imageWidth,
				imageWidth);
		ivp1.setMargins(10, 20, 20, 20);
		imageView1.setLayoutParams(ivp1);
		imageView1.setBackgroundResource(R.drawable.add_image);
		imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView1.setId(1);
		rl.addView(imageView1);

		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setTheme(R.style.ActionSheetStyleIOS7);
				ActionSheet menuView = new ActionSheet(AddNewsActivity0923bak.this);
				menuView.setCancelButtonTitle("取        消");// before
															// add
															// items
				menuView.addItems("相        机", "相        册");
				// The chosen item index is delivered to onItemClick in this activity.
				menuView.setItemClickListener(AddNewsActivity0923bak.this);
				menuView.setCancelableOnTouchMenuOutside(true);
				menuView.showMenu();
			}
		});

		ll.addView(rl);

		rightImageViewLayout.addView(ll);

	}

	public void leftBack(View v) {
		this.onBackPressed();
	}

	/**
	 * 添加新闻
	 * 
	 * @param view
	 */
	public void clickAddNews(View view) {

		String title = newsTitle.getText().toString().trim();// 新闻标题

		// Trimmed, so a title made only of spaces also counts as empty.
		if ("".equals(title)) {
			app.showMsg("新闻主题不能为空！");
			return;
		}
		String category = null; // 新闻分类
		// With no spinner selection the first category's name is used.
		if (newsType.getMsg() == null) {
			category = newsCategoryList.get(0).getNAME();
		} else {
			category = newsType.getMsg();
		}
		// Defaults to the first category's ID and is replaced by the first category whose name
		// matches; with duplicate names the earliest entry wins.
		String categoryId = newsCategoryList.get(0).getNEWSCATEGORY_ID(); // 新闻分类ID

		for (int i = 0; i < newsCategoryList.size(); i++) {
			if (category.equals(newsCategoryList.get(i).getNAME())) {
				categoryId = newsCategoryList.get(i).getNEWSCATEGORY_ID();
				break;
			}
		}

		String dec = newsDec.getText().toString().trim(); // 新闻摘要
		if ("".equals(dec)) {
			app.showMsg("新闻描述不能为空！");
			return;
		}

		// At least one image is required before anything is sent.
		if (fileList.size() == 0) {
			app.showMsg("最少上传一张新闻图片！");
			return;
		}

		String from; // 新闻来源
		// An empty source falls back to the logged-in user's NAME.
		if ("".equals(newsFrom.getText().toString().trim())) {
			from = appUser.getNAME();
		} else {
			from = newsFrom.getText().toString().trim();
		}

		String uid = appUser.getUSERS_ID();// 用户ID

		AjaxParams params = new AjaxParams();
		params.put("USERS_ID", uid);
		params.put("TITLE", title);
		params.put("DESCRIPTION", dec);
		params.put("CATEGORYID", categoryId);
		// The body text is always sent empty; only title, description and images carry content.
		params.put("CONTENT", "");
		params.put("SOURCE", from);

		try {
			// File parts are named files1 to filesN in selection order; three images give files1,
			// files2 and files3.
			for (int i = 0; i < fileList.size(); i++) {
				params.put("files" + (i + 1), fileList.get(i));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		hideKeyboard();
		// The progress dialog is dismissed in both onSuccess and onFailure.
		showProgress("新闻发布中请稍等");
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10:8080/citic/app/news/addNewsB.json", params,new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				dismissProgress();
				try {
					// The reply must be JSON with a "result" field; anything other than
					// Const.BACK_SUCCESS shows its "msg" field, and a parse error or missing key
					// lands in the catch as a failure message.
					JSONObject reposonJson = new JSONObject(s);

					String result = reposonJson.getString("result");

					if (Const.BACK_SUCCESS.equals(result)) {
						app.showMsg("发布成功");
						// Leaves the screen only after a confirmed success, so on any failure the
						// form and chosen images stay for another try.
						onBackPressed();
					} else {
						app.showMsg(reposonJson.getString("msg"));
					}
				} catch (Exception e) {
					Log.e("error", String.valueOf(e));
					app.showMsg("发布失败");
				}
			}
			
			@Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network or HTTP failures close the progress dialog and show the failure message;
                // errorNo and strMsg are only logged.
                super.onFailure(t, errorNo, strMsg);
                dismissProgress();
                app.showMsg("发布失败");
                Log.v("", "更新失败 " + errorNo + "  " + strMsg);
                t.printStackTrace();
            }
		});

	}
}
