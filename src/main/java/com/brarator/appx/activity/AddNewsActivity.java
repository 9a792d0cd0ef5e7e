/*
 * Lets the user compose a news item with a title, a category, a description, an optional source
 * and photos, then posts it to the server. Photos come from the camera or gallery through an
 * action sheet on a fixed add tile. Each result is compressed, appended to fileList and shown as a
 * thumbnail with a delete icon, while imageIndex counts them and hides the add tile at four.
 * Deleting rebuilds the whole thumbnail row from fileList, so the list and the counter must change
 * together. Categories load from the local database in onCreate, and clickAddNews validates, maps
 * the chosen name to an ID and uploads.
 */
package com.brarator.appx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.text.DateFormat;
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
 * Registers itself as the action sheet's item listener, so onItemClick receives the index of the
 * tapped entry: 0 for camera, anything else for gallery.
 */
public class AddNewsActivity extends BaseActivity implements ActionSheet.MenuItemClickListener {


    /**
     * Each annotated field is bound to the view with the given id; onCreate uses them right after
     * setContentView, so binding has to be done by then.
     */
    @ViewInject(id = R.id.title_view)
    private TextView titleView;
    @ViewInject(id = R.id.news_title_view)
    private EditText newsTitle;
    @ViewInject(id = R.id.news_type)
    private CustomerSpinner newsType;
    @ViewInject(id = R.id.news_dec_view)
    private EditText newsDec;
    /**
     * Container for the thumbnail rows; drawLeftImageListView appends to it, and
     * refreshDrawLeftImageListView clears and refills it.
     */
    @ViewInject(id = R.id.images_view_linear_layout)
    private LinearLayout imagesViewLinearLayout;
    @ViewInject(id = R.id.horizontal_view)
    private HorizontalScrollView horizontalView;
    @ViewInject(id = R.id.news_from_view)
    private EditText newsFrom;
    @ViewInject(id = R.id.button_layout)
    private LinearLayout buttonLayout;
    /**
     * Holds the single add tile; it is hidden once four images are attached and shown again when a
     * deletion drops the count below four.
     */
    @ViewInject(id = R.id.right_image_view)
    private LinearLayout rightImageViewLayout;
    /**
     * Loaded once in onCreate; supplies USERS_ID for the upload and the fallback SOURCE when the
     * source field is blank.
     */
    private AppUser appUser;

    /**
     * Request codes passed to startActivityForResult in onItemClick and matched in
     * onActivityResult.
     */
    public static final int IMAGE_CAPTURE = 1;
    public static final int IMAGE_PICK = 2;
    /**
     * Most recent compressed image; the capture and pick branches set it, append it to fileList
     * and show it in the new thumbnail.
     */
    private File imageFile;
    private Context mContext = null;
    private ImageView currentSelectImageView;
    /**
     * The click attribute names the handler method as a string, so renaming leftBack or
     * clickAddNews without updating the annotation breaks the binding.
     */
    @ViewInject(click = "leftBack", id = R.id.left_back)
    private TextView leftBack;

    @ViewInject(click = "clickAddNews", id = R.id.add_button)
    private TextView addButton;
    /**
     * Fetched in onCreate and used only by hideKeyboard to dismiss the soft keyboard before
     * uploading.
     */
    private InputMethodManager manager;
    private String serverBackHeadImageUrl;
    /**
     * Compressed images in thumbnail order; index i here matches the thumbnail at position i and
     * the upload key files(i+1).
     */
    private List<File> fileList = new ArrayList<File>();
    /**
     * Number of attached images. drawLeftImageListView uses its already-incremented value as the
     * new tile's tag, so those tags start at 1. It must stay equal to fileList.size() because the
     * refresh reads fileList up to this count.
     */
    private int imageIndex = 0;
    private int screenWidth;
    /**
     * Side of each square tile, a quarter of the screen width: a 1080-pixel-wide screen gives
     * 270-pixel tiles.
     */
    private int imageWidth;
    /**
     * Replaced in onCreate by every stored category; its order matches the spinner's names, and
     * clickAddNews looks IDs up in it.
     */
    public List<CategoryInfo> newsCategoryList = new ArrayList<CategoryInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_news);
        manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Keeps the keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        titleView.setText("发布新闻");
        mContext = this;
        appUser = SharedPreUtil.getInstance().getUser();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        imageWidth = (screenWidth / 4);
        // Reads all CategoryInfo rows from the local database and collects their names, in the
        // same order, as the spinner's entries.
        FinalDb db = FinalDb.create(this);
        ArrayList<String> list = new ArrayList<String>();
        newsCategoryList = db.findAll(CategoryInfo.class);
        for (CategoryInfo info : newsCategoryList) {
            list.add(info.getNAME());
        }
        newsType.setList(list);
        // The add tile is drawn once here; afterwards only its visibility changes.
        drawRightImageListView();
    }

    @Override
    public void getResult(Request r) {
        super.getResult(r);
        r.getType();
    }

    @Override
    public void notifyError(int type, int errorCode, String errorMsg) {
        super.notifyError(type, errorCode, errorMsg);
    }

    /**
     * Handles the action sheet choice. A timestamped file at the root of external storage is
     * prepared in both cases, but only the camera path uses it as the capture target; the gallery
     * result is resolved through uri2File instead.
     */
    @Override
    public void onItemClick(int itemPosition) {
        File file = Environment.getExternalStorageDirectory();
        tempFile = new File(file.getAbsolutePath(), getPhotoFileName());
        // Creates the storage directory if absent so the camera app can write the file there.
        tempFile.getParentFile().mkdirs();
        if (itemPosition == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, IMAGE_CAPTURE);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, IMAGE_PICK);
        }
    }

    /**
     * Builds a name from the literal IMG, an underscore, the date as year-month-day digits, an
     * underscore, the time as hour-minute-second digits, and a .png extension.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        DateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    // Tags set in drawLeftImageListView are 1-based, those from refreshDrawLeftImageListView 0-based
    private void removeImage(View v, boolean oneBasedTag) {
        int tag = (Integer) v.getTag();
        if (oneBasedTag) {
            fileList.remove(tag - 1);
        } else {
            fileList.remove(tag);
        }

        // The counter falls with the list so the rebuild below reads exactly the remaining files.
        // Example: with three images, deleting the second freshly drawn tile (tag 2) removes index
        // 1, leaves a count of 2 and redraws two tiles tagged 0 and 1.
        imageIndex = imageIndex - 1;
        refreshDrawLeftImageListView(imageIndex);
        // Once the count is below four, the add tile becomes reachable again.
        if (imageIndex < 4) {
            rightImageViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Camera target file, created in onItemClick and read back in the IMAGE_CAPTURE result; it is
     * kept in a field because the result arrives in a separate callback.
     */
    private File tempFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_CAPTURE:
                // A cancelled capture changes nothing; tempFile is compressed only when the camera
                // reports success.
                if (resultCode == Activity.RESULT_OK) {
                    imageFile = ImageCompressionUtil.getImageCompressFile(tempFile);
                    imageIndex = imageIndex + 1;
                    // Hides the add tile when this image is the fourth.
                    if (imageIndex > 3) {
                        rightImageViewLayout.setVisibility(View.GONE);
                    }
                    RelativeLayout layout = drawLeftImageListView();
                    int tag = (Integer) layout.getTag();
                    fileList.add(imageFile);
                    // The four branches are identical: they show the compressed file in child 0
                    // and make child 1 delete it. A tag outside 1 to 4 gets a tile with neither a
                    // preview nor a delete handler.
                    if (tag == 1) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);

                            }
                        });
                    } else if (tag == 2) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);
                            }
                        });
                    } else if (tag == 3) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);
                            }
                        });
                    } else if (tag == 4) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);
                            }
                        });
                    }


                }
                break;
            case IMAGE_PICK:
                // The pick branch checks only that an intent came back and that its URI resolves
                // to a file path; otherwise nothing is added.
                File picked = data == null ? null : uri2File(data.getData());
                if (picked != null) {
                    imageFile = ImageCompressionUtil.getImageCompressFile(picked);
                    imageIndex = imageIndex + 1;
                    if (imageIndex > 3) {
                        rightImageViewLayout.setVisibility(View.GONE);
                    }
                    RelativeLayout layout = drawLeftImageListView();
                    int tag = (Integer) layout.getTag();
                    fileList.add(imageFile);
                    if (tag == 1) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);

                            }
                        });
                    } else if (tag == 2) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);
                            }
                        });
                    } else if (tag == 3) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);
                            }
                        });
                    } else if (tag == 4) {
                        ImageView add_image = (ImageView) layout.getChildAt(0);
                        ImageView del_image = (ImageView) layout.getChildAt(1);
                        fb.display(add_image, imageFile.getAbsolutePath());
                        del_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeImage(v, true);
                            }
                        });
                    }


                }


                break;
        }


    }


    private File uri2File(Uri uri) {
        File file = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Resolves a content URI to a file path by reading the DATA column of the first row of the
        // media query; null when there is no row or no path.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
            return null;
        }
        // Throws IllegalArgumentException if the cursor lacks the DATA column.
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String img_path = actualimagecursor.getString(actual_image_column_index);
        if (img_path != null) {
            file = new File(img_path);
        }
        return file;
    }


    /**
     * Appends one empty thumbnail tile for the image just counted and returns its square
     * container. Child 0 is the preview and child 1 the delete icon; onActivityResult reaches them
     * by these positions, so the order of addView calls matters.
     */
    private RelativeLayout drawLeftImageListView() {
        LinearLayout imagesLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imagesLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        imagesLinearLayout.setLayoutParams(layoutParams);
        RelativeLayout imageRelativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                imageWidth, imageWidth);
        imageRelativeLayout.setLayoutParams(imageLayoutParams);
        // Container, preview and delete icon all carry the current imageIndex, which callers have
        // already incremented, giving tags from 1 upward.
        imageRelativeLayout.setTag(this.imageIndex);
        ImageView add_image = new ImageView(this);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                imageWidth, imageWidth);
        imageViewParams.setMargins(10, 20, 20, 20);
        add_image.setLayoutParams(imageViewParams);
        add_image.setBackgroundResource(R.drawable.add_image);
        add_image.setScaleType(ImageView.ScaleType.FIT_XY);
        add_image.setTag(this.imageIndex);
        imageRelativeLayout.addView(add_image);
        ImageView del_image = new ImageView(this);
        RelativeLayout.LayoutParams delImageViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the delete icon to the tile's right edge; it is added after the preview, so it is
        // drawn on top of it.
        delImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        del_image.setLayoutParams(delImageViewParams);
        del_image.setBackgroundResource(R.drawable.del_icon);
        del_image.setTag(this.imageIndex);
        imageRelativeLayout.addView(del_image);
        imagesLinearLayout.addView(imageRelativeLayout);
        imagesViewLinearLayout.addView(imagesLinearLayout);
        return imageRelativeLayout;
    }


    /**
     * Builds the fixed add tile in rightImageViewLayout; tapping it opens the camera/gallery
     * sheet, whose choice returns through onItemClick.
     */
    private void drawRightImageListView() {
        LinearLayout imagesLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imagesLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        imagesLinearLayout.setLayoutParams(layoutParams);
        RelativeLayout imageRelativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                imageWidth, imageWidth);
        imageRelativeLayout.setLayoutParams(imageLayoutParams);
        ImageView add_image = new ImageView(this);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                imageWidth, imageWidth);
        imageViewParams.setMargins(10, 20, 20, 20);
        add_image.setLayoutParams(imageViewParams);
        add_image.setBackgroundResource(R.drawable.add_image);
        add_image.setScaleType(ImageView.ScaleType.FIT_XY);
        add_image.setId(1);
        imageRelativeLayout.addView(add_image);
        add_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity's theme is switched before the sheet is created from this
                // activity's context.
                setTheme(R.style.ActionSheetStyleIOS7);
                ActionSheet menuView = new ActionSheet(AddNewsActivity.this);
                menuView.setCancelButtonTitle("取        消");
                // Entry order fixes the indices onItemClick sees: camera first as 0, album second
                // as 1.
                menuView.addItems("相        机", "相        册");
                menuView.setItemClickListener(AddNewsActivity.this);
                menuView.setCancelableOnTouchMenuOutside(true);
                menuView.showMenu();

            }
        });

        imagesLinearLayout.addView(imageRelativeLayout);
        rightImageViewLayout.addView(imagesLinearLayout);
    }

    /**
     * Clears the thumbnail row and rebuilds one tile per fileList entry below the given count,
     * each tagged with its 0-based position. The parameter hides the field of the same name;
     * callers pass the updated count, which must not exceed fileList.size().
     */
    private void refreshDrawLeftImageListView(int imageIndex) {
        imagesViewLinearLayout.removeAllViews();
        for (int i = 0; i < imageIndex; i++) {
            LinearLayout imagesLinearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imagesLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            imagesLinearLayout.setLayoutParams(layoutParams);
            RelativeLayout imageRelativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    imageWidth, imageWidth);
            imageRelativeLayout.setLayoutParams(imageLayoutParams);
            imageRelativeLayout.setTag(i);
            ImageView add_image = new ImageView(this);
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    imageWidth, imageWidth);
            imageViewParams.setMargins(10, 20, 20, 20);
            add_image.setLayoutParams(imageViewParams);
            add_image.setBackgroundResource(R.drawable.add_image);
            add_image.setScaleType(ImageView.ScaleType.FIT_XY);
            add_image.setTag(i);
            File file = fileList.get(i);
            if (file.exists()) {
                // Decodes the stored file straight into a full bitmap; a file that no longer
                // exists leaves the tile showing only its add_image background.
                Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                add_image.setImageBitmap(bm);
            }
            imageRelativeLayout.addView(add_image);
            ImageView del_image = new ImageView(this);
            RelativeLayout.LayoutParams delImageViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            delImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            del_image.setLayoutParams(delImageViewParams);
            del_image.setBackgroundResource(R.drawable.del_icon);
            del_image.setTag(i);
            imageRelativeLayout.addView(del_image);
            del_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(v, false);
                }
            });

            imagesLinearLayout.addView(imageRelativeLayout);
            imagesViewLinearLayout.addView(imagesLinearLayout);

        }
    }

    public void leftBack(View v) {
        this.onBackPressed();
    }


    /**
     * Validates in this order: title, description, at least one image. The first failure shows a
     * message and stops, and only then are the form fields and files posted.
     */
    public void clickAddNews(View view) {
        String title = newsTitle.getText().toString().trim();
        if (!("").equals(title)) {
            String categoryName;
            String newsCategoryID;
            // With nothing chosen in the spinner, the first stored category is used. At least one
            // stored category is required, since get(0) is reached for every non-empty title.
            if (newsType.getMsg() == null) {
                categoryName = newsCategoryList.get(0).getNAME();
            } else {
                categoryName = newsType.getMsg();
            }
            // Starts from the first category's ID and replaces it with the ID of the first entry
            // whose name matches. A name missing from the list falls back to the first ID, and
            // duplicate names resolve to the earliest.
            newsCategoryID = newsCategoryList.get(0).getNEWSCATEGORY_ID();
            for (int i = 0; i < newsCategoryList.size(); i++) {
                if (categoryName.equals(newsCategoryList.get(i).getNAME())) {
                    newsCategoryID = newsCategoryList.get(i).getNEWSCATEGORY_ID();
                    break;
                }
            }
            String dec = newsDec.getText().toString().trim();
            if (("").equals(dec)) {
                app.showMsg("新闻描述不能为空！");
            } else if (fileList.size() == 0) {
                app.showMsg("最少上传一张新闻图片！");
            } else {

                String from;
                // A blank source falls back to the logged-in user's name.
                if (("").equals(newsFrom.getText().toString().trim())) {
                    from = appUser.getNAME();
                } else {
                    from = newsFrom.getText().toString().trim();
                }
                AjaxParams params = new AjaxParams();
                params.put("USERS_ID", appUser.getUSERS_ID());
                params.put("TITLE", title);
                params.put("DESCRIPTION", dec);
                params.put("CATEGORYID", newsCategoryID);
                // CONTENT is always sent empty.
                params.put("CONTENT", "");
                params.put("SOURCE", from);
                try {
                    // Files go under 1-based keys: three images become files1, files2 and files3.
                    for (int i = 0; i < fileList.size(); i++) {
                        params.put("files" + (i + 1), fileList.get(i));
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                hideKeyboard();
                // The progress dialog stays up until onSuccess or onFailure dismisses it.
                this.showProgress("新闻发布中请稍等");
                FinalHttp fh = new FinalHttp();
                fh.post(Const.server("http://203.0.113.9:8080/newsapp/app/news/addNewsB.json"), params, new AjaxCallBack<String>() {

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
                            JSONObject reposonJson = new JSONObject(s);
                            String result = reposonJson.getString("result");
                            if (Const.BACK_SUCCESS.equals(result)) {
                                app.showMsg("发布成功");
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
                        super.onFailure(t, errorNo, strMsg);
                        dismissProgress();
                        app.showMsg("发布失败");
                        Log.v("", "更新失败 " + errorNo + "  " + strMsg);
                        t.printStackTrace();
                    }
                });
            }

        } else {
            app.showMsg("新闻主题不能为空！");
        }
    }

    /**
     * Dismisses the keyboard from the focused view's window. It does nothing when the window's
     * soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or when no view has focus.
     */
    private void hideKeyboard() {
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
