/*
 * Shows a user's profile fetched from the server by the id passed in the launching intent, and
 * lets the viewer call, text or email the numbers and address the server returns. onCreate loads
 * the signed-in user from shared preferences. When the viewed id matches that user, it hides each
 * call, message or email button whose stored value is empty, then sends the info request.
 * getResult copies the reply into the views and into the phone, telephone and email fields that
 * the click handlers read. Tapping the avatar opens a camera/album sheet on one's own profile, or
 * a full-size viewer for other users. A chosen picture is compressed into headImageFile and posted
 * by editUserHeadImage, whose success callback stores the returned avatar URL in the app and in
 * shared preferences.
 */
package com.brarator.appx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarator.appx.App;
import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetUserInfoAction;
import com.brarator.appx.net.response.GetUserInfoResponse;
import com.brarator.appx.utils.ImageCompressionUtil;
import com.brarator.appx.utils.SharedPreUtil;
import com.brarator.appx.utils.StringUtils;
import com.brarator.appx.wedget.ActionSheet;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * @description 用户详情界面
 */
public class UserInfoActivity extends BaseActivity implements ActionSheet.MenuItemClickListener{

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; sheet
	 * item 0 starts a capture and any other item starts a pick.
	 */
	public static final int IMAGE_CAPTURE = 1;
	public static final int IMAGE_PICK = 2;

	/**
	 * The signed-in user from shared preferences, compared with userId to decide whether the
	 * avatar may be edited and updated with the new avatar URL after an upload; getResult declares
	 * a local of the same name that shadows this field.
	 */
	private AppUser appUser;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(id = R.id.telephone_view)
	private TextView tel_view;
	@ViewInject(id = R.id.name_view)
	private TextView name_view;
	@ViewInject(id=R.id.gender_view)
	private ImageView gender_view;
	@ViewInject(id = R.id.id_view)
	private TextView id_view;
	@ViewInject(id = R.id.department_view)
	private TextView department_view;
	@ViewInject(id = R.id.job_view)
	private TextView job_view;
	@ViewInject(id = R.id.phone_view)
	private TextView phone_view;
	@ViewInject(id = R.id.phone_view2)
	private TextView phone_view2;
	@ViewInject(id = R.id.email_view)
	private TextView email_view;
	@ViewInject(click = "clickHead", id = R.id.head_image)
	private ImageView head_image;
	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView leftBack;
	
	@ViewInject(click = "callPhone", id = R.id.call_phone_view)
	private ImageView call_phone_view;
	@ViewInject(click = "callPhone2", id = R.id.call_phone_view2)
	private ImageView call_phone_view2;
	@ViewInject(click = "telephone", id = R.id.call_telephone_view)
	private ImageView call_telephone_view;
	@ViewInject(click = "sendMessage", id = R.id.message_view)
	private ImageView message_view;
	@ViewInject(click = "sendMessage2", id = R.id.message_view2)
	private ImageView message_view2;
	@ViewInject(click = "sendEmail", id = R.id.send_email_view)
	private ImageView send_email_view;
	
	/**
	 * These four are set only by a successful info reply in getResult and are read by the dial,
	 * SMS and email handlers.
	 */
	private String phoneNumber1;
	private String phoneNumber2;
	private String telephone;
	private String email;
	
	private String userId;  //所查看用户的userId
	
	private FinalBitmap fb;
	
	/**
	 * Avatar URL from the info reply; for another user's profile, clickHead opens the viewer only
	 * once this is non-null.
	 */
	private String userHeadImage;
	/**
	 * Compressed copy built in onActivityResult and sent as the "files" part by editUserHeadImage.
	 */
	private File headImageFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		titleView.setText("个人资料");
		fb = FinalBitmap.create(this);
		userId = getIntent().getStringExtra("userId");
		appUser = SharedPreUtil.getInstance().getUser();
		// Buttons are hidden from locally stored values only on one's own profile; on other
		// profiles they keep the visibility set in the layout.
		if (userId.equals(appUser.getUSERS_ID())) {
			if(StringUtils.isEmpty(appUser.getTEL())){
				call_telephone_view.setVisibility(View.INVISIBLE);
			} else {
				call_telephone_view.setVisibility(View.VISIBLE);
			}
			
			if(StringUtils.isEmpty(appUser.getPHONE1())){
				call_phone_view.setVisibility(View.INVISIBLE);
				message_view.setVisibility(View.INVISIBLE);
			} else {
				call_phone_view.setVisibility(View.VISIBLE);
				message_view.setVisibility(View.VISIBLE);
			}
			
			if(StringUtils.isEmpty(appUser.getPHONE2())){
				call_phone_view2.setVisibility(View.INVISIBLE);
				message_view2.setVisibility(View.INVISIBLE);
			} else {
				call_phone_view2.setVisibility(View.VISIBLE);
				message_view2.setVisibility(View.VISIBLE);
			}
			
			if(StringUtils.isEmpty(appUser.getEMAIL())){
				send_email_view.setVisibility(View.INVISIBLE);
			} else {
				send_email_view.setVisibility(View.VISIBLE);
			}
		}
		getUserInfo(userId);
	}
		
	/**
	 * Wraps the id in an action/response pair tagged GET_APP_USER_INFO_ACTION; the reply comes
	 * back to getResult or notifyError, and that tag selects the branch there.
	 */
	private void getUserInfo(String userId){
		GetUserInfoAction action = new GetUserInfoAction(userId);
		GetUserInfoResponse response = new GetUserInfoResponse();
		Request request = new Request(action, response,
				Const.GET_APP_USER_INFO_ACTION);
		netManager.excute(request, this, this);
	}
	
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		int type = request.getType();
		switch (type) {
		case Const.GET_APP_USER_INFO_ACTION:
			GetUserInfoResponse response = (GetUserInfoResponse) request
					.getResponse();
			// On a non-success result nothing is shown and the contact fields keep their previous
			// values.
			if (Const.BACK_SUCCESS.equals(response.result)) {
				AppUser appUser = response.appUser;
				
				fb.display(head_image, appUser.getHEADIMAGE());
				userHeadImage = appUser.getHEADIMAGE();
				
				email = appUser.getEMAIL();
				
				name_view.setText(appUser.getNAME());
				
				// Gender 1 picks the male icon and 0 the female icon; any other value leaves the
				// icon unchanged.
				if(appUser.getGENDER() == 1){
					gender_view.setBackgroundResource(R.drawable.gender_male);
				} else if(appUser.getGENDER() == 0){
					gender_view.setBackgroundResource(R.drawable.gender_female);
				}
				
				department_view.setText(appUser.getDEPARTMENT());
				job_view.setText(appUser.getPOSITION());
				id_view.setText(appUser.getAGENTID());
				tel_view.setText(appUser.getTEL());
				phone_view.setText(appUser.getPHONE1());
				phone_view2.setText(appUser.getPHONE2());
				email_view.setText(appUser.getEMAIL());
				
				phoneNumber1 = appUser.getPHONE1();
				phoneNumber2 = appUser.getPHONE2();
				telephone = appUser.getTEL();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int requestType, int error, String msg) {
		super.notifyError(requestType, error, msg);
		app.showMsg(msg);
	}

	public void leftBack(View view){
		onBackPressed();
	}
	
	/**
	 * 点击呼叫固定电话
	 * @param view
	 */
	public void telephone(View view){
		if (StringUtils.isEmpty(telephone)) {
			return;
		}
		// Strips dashes and spaces before dialing, so "010-1234 5678" becomes "01012345678"; the
		// field keeps the stripped form afterwards.
		telephone = telephone.replace("-", "").replace(" ", "");
		// ACTION_CALL places the call directly instead of opening the dialer, which requires the
		// platform's call-phone permission.
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telephone));   
		startActivity(intent);
	}
	
	/**
	 * 点击呼叫第一个手机号
	 * @param view
	 */
	public void callPhone(View view){
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber1));   
		startActivity(intent);
	}
	
	/**
	 * 点击第一个手机号发短信
	 * @param view
	 */
	public void sendMessage(View view){
		Uri uri = Uri.parse("smsto:"+phoneNumber1);
	    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
	    // An empty body opens the SMS compose screen addressed to the number with no preset text.
	    intent.putExtra("sms_body", "");
	    startActivity(intent);
	}
	
	/**
	 * 点击呼叫第二个手机号
	 * @param view
	 */
	public void callPhone2(View view){
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber2));   
		startActivity(intent);
	}
	
	/*
	 * 点击第二个手机号发短信
	 */
	public void sendMessage2(View view){
		Uri uri = Uri.parse("smsto:"+phoneNumber2);
	    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
	    intent.putExtra("sms_body", "");
	    startActivity(intent);
	}
	
	/**
	 * 点击邮箱号，发送邮件
	 * @param view
	 */
	public void sendEmail(View view){
		Intent data=new Intent(Intent.ACTION_SENDTO); 
		// The bare mailto: data limits the handlers to email apps, while the recipient travels in
		// EXTRA_EMAIL as a one-element array.
		data.setData(Uri.parse("mailto:")); 
		String[] tos = { email };

		data.putExtra(Intent.EXTRA_EMAIL, tos); 
		data.putExtra(Intent.EXTRA_SUBJECT, ""); 
		data.putExtra(Intent.EXTRA_TEXT, "----发自东欧快线Android客户端----"); 
		startActivity(data);
	}
	
	/*
	 * 点击头像
	 */
	public void clickHead(View view){
		if (userId.equals(appUser.getUSERS_ID())) {
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet menuView = new ActionSheet(this);
			menuView.setCancelButtonTitle("取        消");
			// Item 0 is the camera and item 1 the album, matching the switch in onItemClick.
			menuView.addItems("相        机", "相        册");
			menuView.setItemClickListener(this);
			menuView.setCancelableOnTouchMenuOutside(true);
			menuView.showMenu();
		} else if (userHeadImage != null) {
			Intent intent = new Intent(this, UserHeadImageDetailActivity.class);
			intent.putExtra("images", userHeadImage);
			// Width and height extras are added only when the avatar is already in the disk cache;
			// the viewer always gets location 0,0, and the zero transition suppresses the switch
			// animation.
			Bitmap bitmap = fb.getBitmapFromDiskCache(userHeadImage);
			intent.putExtra("locationX", 0);
			intent.putExtra("locationY", 0);
			if (bitmap != null) {
				intent.putExtra("width", bitmap.getWidth());
				intent.putExtra("height", bitmap.getHeight());
			}
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onItemClick(int itemPosition) {
		
		// A fresh timestamped file on external storage is prepared for either choice, but only the
		// camera branch hands it to another app to write into.
		File file = Environment.getExternalStorageDirectory();
		tempFile   = new File(file.getAbsolutePath(), getPhotoFileName());
		tempFile.getParentFile().mkdirs(); 
		switch (itemPosition) {
		case 0:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);     
			// EXTRA_OUTPUT makes the camera write the full image into tempFile, which is why the
			// capture branch of onActivityResult reads the file rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));     
			startActivityForResult(intent, IMAGE_CAPTURE);
			break;
		default:
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, IMAGE_PICK);
			break;
		}
	}
	
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis()); 
		// The quoted IMG is literal, so names are IMG_ followed by the date and the time to the
		// second, with .png appended.
		DateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}
	
    /**
     * Set in onItemClick and read when the camera result arrives.
     */
    private File tempFile;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick delivers null data; returning here keeps data.getData() from being
		// reached, while a capture is judged by resultCode instead.
		if (data == null && requestCode == IMAGE_PICK) {
			return;
		}
		switch (requestCode) {
		case IMAGE_CAPTURE:
			if (resultCode == RESULT_OK) {
				headImageFile = ImageCompressionUtil.getImageCompressFile(tempFile);
				// Shows the uncompressed capture, while the compressed copy in headImageFile is
				// the one uploaded.
				fb.display(head_image, tempFile.getAbsolutePath());
				editUserHeadImage();
			}
			break;
		case IMAGE_PICK:
			// Resolves the gallery's content URI to a file path; null means the query found no row
			// or no path.
			File picked = uri2File(data.getData());
			if (picked == null) {
				break;
			}
			headImageFile = ImageCompressionUtil.getImageCompressFile(picked);
			fb.display(head_image, headImageFile.getAbsolutePath());
			editUserHeadImage();
			break;
		default:
			break;
		}
	}
	
	/*
	 * uri转变为file
	 * 
	 */
	private File uri2File(Uri uri){
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// An empty cursor or a null DATA column yields null, which onActivityResult treats as
		// nothing to upload.
		if (!actualimagecursor.moveToFirst() || actualimagecursor.isNull(actual_image_column_index)) {
			return null;
		}
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return new File(img_path);
	}
	
	/*
	 * 更新头像
	 */
	public void editUserHeadImage(){
		// Multipart form carrying the signed-in user's id and the compressed image file.
		AjaxParams params = new AjaxParams();
		params.put("USERS_ID", appUser.getUSERS_ID());
		try {
			params.put("files", headImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		
		FinalHttp fh = new FinalHttp();

        // The post runs asynchronously, so this method returns before the upload finishes and the
        // callbacks below fire later.
        fh.post(Const.server("http://203.0.113.9:8080/citic/app/user/edit.json"),
                params,//传入请求参数
                new AjaxCallBack<String>() {
        			@Override  
        		    public void onStart() {// 开始http请求的时候回调  
        		        super.onStart();
        		     
        		    };
        		    @Override  
        		    public void onLoading(long count, long current) {// 加载中
        		        super.onLoading(count, current);
        		    };
                    @Override
                    public void onSuccess(String json) {
                    	super.onSuccess(json);
                        Log.v("success ===========", json);
                        // Malformed JSON or missing keys throw and are only logged; the avatar
                        // already shown on screen is left as it is.
                        try {
            				JSONObject reposonJson = new JSONObject(json);
            				String result = reposonJson.getString("result");
            				// Only a success result with a non-empty headImage updates the cached
            				// user in both App and shared preferences, where later screens read
            				// it.
            				if(Const.BACK_SUCCESS.equals(result)){
            					String url = reposonJson.getString("headImage");
            					if(url!=null && !"".equals(url)){
            						appUser.setHEADIMAGE(url);
            						App.getApp().setUserData(appUser);
            						SharedPreUtil.getInstance().putUser(appUser);
            					}
            				}
            			} catch (Exception e) {
            				Log.e("error", "更新失败 " + e);
            			}
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo,String strMsg) {
                    	super.onFailure(t, errorNo, strMsg);
                        // A failed upload is only logged; the image already displayed stays in
                        // place.
                        Log.v("", "更新失败 " + errorNo + "  " + strMsg);
                        t.printStackTrace();
                    }
                });
	}	
}
