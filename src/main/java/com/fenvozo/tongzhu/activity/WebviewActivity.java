/*
 * Shows a web page in a WebView, builds its URL from intent extras plus the stored user's identity
 * fields, and reloads it with tag, address and keyword filters. A horizontal tab strip lists
 * category tags: the server's list is merged into locally stored channel rows, and tapping a tab
 * reloads the page filtered by that tag. A search screen returns filters that are applied the same
 * way, and each page code keeps its last search in its own SharedPreferences file. The page calls
 * back through a JavaScript object named "control" to supply share content and the state of the
 * bottom action button. historyCount counts in-page link navigations and decides which header and
 * bottom controls show and whether back closes the activity.
 */
package com.fenvozo.tongzhu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.RequestParams;
import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.AppApplication;
import com.fenvozo.tongzhu.application.BaseActivity;
import com.fenvozo.tongzhu.model.ChannelItem;
import com.fenvozo.tongzhu.model.ChannelManage;
import com.fenvozo.tongzhu.utils.ApiHelper;
import com.fenvozo.tongzhu.utils.BaseTools;
import com.fenvozo.tongzhu.utils.KeyBean;
import com.fenvozo.tongzhu.utils.XCHttpAsyn;
import com.fenvozo.tongzhu.utils.XCHttpResponseHandler;
import com.fenvozo.tongzhu.view.ColumnHorizontalScrollView;
import com.sytetix.android.fw.general.application.XCApplication;
import com.sytetix.android.fw.general.fragment.XCJsonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onekeyshare.OnekeyShare;

import org.apache.http.Header;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 参数键：是否显示搜索按钮
	 */
	public static final String HAS_SEARCH_KEY = "HAS_SEARCH";

	/**
	 * 参数键：是否显示更多按钮
	 */
	public static final String HAS_MORE_KEY = "HAS_MORE";

	/**
	 * 参数键：是否显示底部按钮
	 */
	public static final String HAS_BOTTOM_KEY = "HAS_BOTTOM";

	/**
	 * 参数键：页面编码
	 */
	public static final String PAGE_CODE_KEY = "PAGE_CODE";

	/**
	 * 参数键：页面类型
	 */
	public static final String PAGE_TYPE_KEY = "PAGE_TYPE";

	/**
	 * 页面编码：活动
	 */
	public static final String PAGE_CODE_ACTIVITY = "huodong";

	/**
	 * 页面编码：精品
	 */
	public static final String PAGE_CODE_FREE_GOODS = "jingpin";

	/**
	 * 页面编码：优惠
	 */
	public static final String PAGE_CODE_PREFERENTIAL = "youhui";

	/**
	 * 页面编码：教育
	 */
	public static final String PAGE_CODE_EDUCATION = "jiaoyu";

	/**
	 * 页面编码：默认
	 */
	public static final String PAGE_CODE_DEFAULT = "default";

	/**
	 * 页面编码：资源库
	 */
	public static final String PAGE_CODE_ZIYUANKU = "ziyuanku";

	/**
	 * 页面类型 类型0
	 */
	public static final int PAGE_TYPE_0 = 0;

	/**
	 * 页面类型 类型1
	 */
	public static final int PAGE_TYPE_1 = 1;

	/**
	 * 页面类型 类型2
	 */
	public static final int PAGE_TYPE_2 = 2;

	/**
	 * Text and enabled state are set by the page through WebAppInterface.change.
	 */
	private Button actionBtn;
	private Button backBtn;
	private View bottom;

	/**
	 * True from a link interception until the next onPageFinished; a back tap made in that window
	 * does not lower historyCount.
	 */
	public boolean backClick;

	/**
	 * Full URL with the user query string already appended, so later filters are added with "&".
	 * It is set only for PAGE_TYPE_1 and PAGE_TYPE_2 and stays null for any other type.
	 */
	private String mOriginUrl;

	/**
	 * Read with Bundle.getBoolean, so an absent extra gives false; these are unboxed in the
	 * visibility checks.
	 */
	private Boolean hasMore;
	private Boolean hasSearch;
	private Boolean hasBottom;

	private WebView mWebView;

	private View view;

	/**
	 * Link navigations taken since the first page loaded; 0 means the user is on the first page.
	 */
	private int historyCount = 0;

	/**
	 * One of the PAGE_TYPE_* values; it selects the query string init builds and, for some page
	 * codes, the typeCode.
	 */
	private int type;

	private ImageView close;

	/**
	 * Holds {url, title, content, image} in that order, as todetail stores it; null until the page
	 * calls todetail.
	 */
	private String[] shareContent;

	/**
	 * One of the PAGE_CODE_* values. initParams and the search-history methods call equals on it,
	 * so the intent must supply it.
	 */
	private String mPageCode;

	private ImageView search;

	private ImageView back;

	private ImageView webview_more_img;

	// 当前选中的栏目
	private int columnSelectIndex = 0;
	// 左阴影部分
	public ImageView shade_left;
	// 右阴影部分
	public ImageView shade_right;
	// 屏幕宽度
	private int mScreenWidth = 0;
	// Item宽度
	private int mItemWidth = 0;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	// 申明请求码
	public static final int CHANNELREQUEST = 1;
	// 申明编辑模式结果码
	public static final int CHANNELRESULT = 10;
	private ImageView button_more_columns;
	// 用户选择的分类列表
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	// 所有标签
	private Map<String, ChannelItem> channelItemMap = new HashMap<String, ChannelItem>();

	/**
	 * Category id sent in the type-2 URL and in the tag request. typeCode keys the local channel
	 * rows. Both stay empty unless initParams matches the page code.
	 */
	public String cid = "";
	public String typeCode = "";

	/**
	 * Starts as the "url" extra and, for types 1 and 2, gains the user query string.
	 */
	private String webContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_webview, null);
		setContentView(view);
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Integer division gives each tab a seventh of the screen; for example, 1080 px wide gives
		// 154 px per tab.
		mItemWidth = mScreenWidth / 7;
		// init must run first, because initChanelView reads mOriginUrl, cid and typeCode, which
		// init sets.
		init();
		initChanelView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// Used without a null check, so the launching intent must carry extras.
		Bundle data = this.getIntent().getExtras();
		type = data.getInt(PAGE_TYPE_KEY);
		hasSearch = data.getBoolean(HAS_SEARCH_KEY);
		hasMore = data.getBoolean(HAS_MORE_KEY);
		hasBottom = data.getBoolean(HAS_BOTTOM_KEY);
		mPageCode = data.getString(PAGE_CODE_KEY);
		// checkLogin is inherited from BaseActivity; only the preferential page code turns it on.
		if (PAGE_CODE_PREFERENTIAL.equals(this.mPageCode)) {
			this.checkLogin = true;
		}
		String titleStr = data.getString("title");

		webContent = data.getString("url");

		TextView titleTV = (TextView) this.findViewById(R.id.webview_title_tv);
		search = (ImageView) this.findViewById(R.id.webview_search_img);// 搜索
		webview_more_img = (ImageView) this.findViewById(R.id.webview_more_img);// 更多
		View back = this.findViewById(R.id.webview_back_img);// 返回
		mWebView = (WebView) findViewById(R.id.webview_main);// WebView
		bottom = this.findViewById(R.id.webview_bottom);
		actionBtn = (Button) this.findViewById(R.id.bottom_action);
		backBtn = (Button) this.findViewById(R.id.bottom_back);
		close = (ImageView) this.findViewById(R.id.close_img);

		webview_more_img.setOnClickListener(this);
		actionBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		close.setOnClickListener(this);

		titleTV.setText(titleStr);
		if (hasSearch) {
			search.setVisibility(View.VISIBLE);
		} else {
			search.setVisibility(View.GONE);
		}

		String userPhone = "";
		String userID = "";
		String userName = "";
		String kindName = "";
		String schoolId = "";
		String did = "";
		String dname = "";
		String role = "";
		String srcType = "";

		// Absent stored values become "" so the query strings never contain the text "null".
		userPhone = dealWithStr(XCApplication.base_sp.getString(KeyBean.USER_PHONE));// 这里要处理为""
		userID = dealWithStr(XCApplication.base_sp.getString(KeyBean.USER_ID));
		userName = dealWithStr(XCApplication.base_sp.getString(KeyBean.USER_NAME));
		kindName = dealWithStr(XCApplication.base_sp.getString(KeyBean.KINDERGARTEN_NAME));
		schoolId = dealWithStr(XCApplication.base_sp.getString(KeyBean.KINDERGARTEN_ID));
		did = dealWithStr(XCApplication.base_sp.getString(KeyBean.AGENT_ID));
		dname = dealWithStr(XCApplication.base_sp.getString(KeyBean.AGENT_NAME));
		role = dealWithStr(XCApplication.base_sp.getString(KeyBean.USER_ROLE));
		srcType = dealWithStr(XCApplication.base_sp.getString(KeyBean.SRC_TYPE));

		// Must run before the type-2 branch, which puts cid into the URL.
		initParams();

		if (type == PAGE_TYPE_1) {
			webContent = webContent + "?uid=" + userID + "&uname=" + Uri.encode(userName)
					+ "&uphone=" + userPhone + "&kid=" + schoolId + "&kname="
					+ Uri.encode(kindName) + "&did=" + did + "&dname=" + Uri.encode(dname)
					+ "&srcType=" + srcType;
			Log.e("webContent--->", webContent);
			mWebView.loadUrl(webContent);
			mOriginUrl = webContent;
		} else if (type == PAGE_TYPE_2) {
			search.setVisibility(View.GONE);
			String id = "";
			if ("AGENT".equals(role)) {
				id = did;
			} else if ("SCHOOL".equals(role)) {
				id = schoolId;
			} else {
				id = userID;
			}
			webContent = webContent + "?id=" + id + "&cid=" + cid + "&role="
					+ role;
			Log.e("webContent--->", webContent);
			mWebView.loadUrl(webContent);
			mOriginUrl = webContent;
		} else {
			// The URL is loaded unchanged and mOriginUrl stays null, which later hides the tab
			// strip.
			mWebView.loadUrl(webContent);
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		mWebView.getSettings().setDisplayZoomControls(false);
		// 启用javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 让webview支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		// Exposes WebAppInterface to page scripts as the global "control". Its
		// @JavascriptInterface methods are called off the UI thread, which is why each one posts
		// its work with runOnUiThread.
		mWebView.addJavascriptInterface(new WebAppInterface(
				WebviewActivity.this), "control");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every intercepted link is loaded in this same WebView and counted as one level
				// deeper; returning true tells WebView the app has handled the navigation.
				view.loadUrl(url);
				Log.i("webview url ---->", url);

				historyCount += 1;
				backClick = true;
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The layout follows depth. At 0, search shows (if hasSearch) and more, bottom and
				// close are hidden. At 1, close shows, more and bottom follow their flags, and
				// search is hidden. Above 1, only close shows. A negative count matches no branch,
				// so the controls keep their previous state.
				backClick = false;
				if (historyCount > 1) {
					bottom.setVisibility(View.GONE);
					webview_more_img.setVisibility(View.GONE);
					search.setVisibility(View.GONE);
					close.setVisibility(View.VISIBLE);
				} else if (historyCount == 1) {
					close.setVisibility(View.VISIBLE);
					if (hasMore) {
						webview_more_img.setVisibility(View.VISIBLE);
					}
					if (hasBottom) {
						bottom.setVisibility(View.VISIBLE);
					}
					search.setVisibility(View.GONE);
				} else if (historyCount == 0) {
					if (hasSearch) {
						search.setVisibility(View.VISIBLE);
					}
					webview_more_img.setVisibility(View.GONE);
					bottom.setVisibility(View.GONE);
					close.setVisibility(View.GONE);
				}

				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * JavaScript bridge; the page calls these methods as control.todetail(...) and
	 * control.change(...).
	 */
	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * The page sends (title, image, url, content); they are stored reordered to match the
		 * indexes showShare reads.
		 */
		@JavascriptInterface
		public void todetail(final String title, final String image,
				final String url, final String content) {
			WebviewActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					shareContent = new String[] { url, title, content, image };
				}
			});
		}

		/**
		 * Status 2 disables the button as ended, 1 disables it as already joined, and any other
		 * value re-enables it as "参加".
		 */
		@JavascriptInterface
		public void change(final int status) {
			WebviewActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (status == 2) {
						actionBtn.setText("已结束");
						actionBtn.setEnabled(false);
					} else if (status == 1) {
						actionBtn.setText("已参加");
						actionBtn.setEnabled(false);
					} else {
						actionBtn.setText("参加");
						actionBtn.setEnabled(true);
					}
				}
			});

		}
	}

	/**
	 * 按键监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back_img:
			// On the first page, back closes the activity. Otherwise it asks the page to go back
			// in its own history and lowers the depth, unless a link load is in progress. For
			// example, after two link taps the count is 2; one back makes it 1, so the next
			// onPageFinished shows the depth-1 layout.
			if (historyCount == 0) {
				finish();
			} else {
				mWebView.loadUrl("javascript:history.back(1);");

				if (!backClick) {
					historyCount -= 1;
				}
			}
			break;
		case R.id.close_img:
			finish();
			break;
		case R.id.webview_search_img:
			Log.i("WebviewActivity.class", "搜索");
			// The saved search for this page code pre-fills the search screen; its result arrives
			// in onActivityResult under CHANNELREQUEST.
			Bundle dataBundle = readSearchHistory();
			Intent searchIntent = new Intent(mContext, SearchActivity.class);
			searchIntent.putExtra("history", dataBundle);
			startActivityForResult(searchIntent, CHANNELREQUEST);
			break;
		case R.id.webview_more_img:
			// 页面还没有通过 control.todetail 发来分享内容时不分享
			if (this.shareContent != null) {
				showShare(this.shareContent);
			}
			break;
		case R.id.bottom_action:
			// Raw stored values are used here without dealWithStr, so an absent one reaches
			// escapeJs as null and becomes the string 'null' in the call.
			String userPhone = XCApplication.base_sp.getString(KeyBean.USER_PHONE);
			String userID = XCApplication.base_sp.getString(KeyBean.USER_ID);
			String userName = XCApplication.base_sp.getString(KeyBean.USER_NAME);
			String kindName = XCApplication.base_sp.getString(KeyBean.KINDERGARTEN_NAME);
			String schoolId = XCApplication.base_sp.getString(KeyBean.KINDERGARTEN_ID);
			String did = XCApplication.base_sp.getString(KeyBean.AGENT_ID);
			String dname = XCApplication.base_sp.getString(KeyBean.AGENT_NAME);
			// Argument order is userID, userName, userPhone, schoolId, kindName, did, dname; each
			// value is escaped so it stays inside its single-quoted JavaScript string.
			mWebView.loadUrl("javascript:takePart('" + escapeJs(userID) + "','"
					+ escapeJs(userName) + "','" + escapeJs(userPhone) + "','"
					+ escapeJs(schoolId) + "','" + escapeJs(kindName) + "','"
					+ escapeJs(did) + "','" + escapeJs(dname) + "')");
			break;
		case R.id.bottom_back:
			// Same history step as the header back, but it never finishes the activity, even at
			// depth 0.
			mWebView.loadUrl("javascript:history.back(1);");
			if (!backClick) {
				historyCount -= 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 接数据并更新界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search and channel screens are both started with CHANNELREQUEST; RESULT_OK marks a
		// search result, and CHANNELRESULT (checked below) marks a channel edit.
		if (resultCode == RESULT_OK && requestCode == CHANNELREQUEST) {
			String where = "";

			String province = data.getExtras().getString("province");
			String city = data.getExtras().getString("city");
			String county = data.getExtras().getString("county");

			// The most specific region that is present and not the placeholder "请选择" wins, in the
			// order county, city, province; if none qualifies, the address is empty. For example,
			// province A, city B and county "请选择" give B.
			if (county != null && !"请选择".equals(county)) {
				where = county;
			} else if (city != null && !"请选择".equals(city)) {
				where = city;
			} else if (province != null && !"请选择".equals(province)) {
				where = province;
			}

			String tagCode = data.getExtras().getString("tagCode");
			String keyword = data.getExtras().getString("keyword");
			// tagCode is appended as received, while address and keyword are Uri-encoded.
			String url = mOriginUrl + "&tags=" + tagCode + "&address=" + Uri.encode(where)
					+ "&keyword=" + Uri.encode(keyword);

			mWebView.loadUrl(url);

			Bundle dataBundle = data.getExtras();
			// The whole returned bundle becomes this page code's stored search history.
			saveSearchHistory(dataBundle);
			Log.i("WebviewActivity.class", "搜索 url" + url);
		}
		/** 栏目编辑返回后刷新栏目 */
		if (resultCode == CHANNELRESULT) {
			setChangelView();
		}
	}

	/**
	 * Picks the prefs file named after mPageCode when it is one of the five known codes, and the
	 * "default" file otherwise; at most one of the checks matches. Absent entries read back as ""
	 * or 0. The history array feeds only the log line.
	 */
	private Bundle readSearchHistory() {
		SharedPreferences prefs = this.getSharedPreferences(PAGE_CODE_DEFAULT,
				Context.MODE_PRIVATE);
		if (mPageCode.equals(PAGE_CODE_ACTIVITY)) {
			prefs = this.getSharedPreferences(PAGE_CODE_ACTIVITY, Context.MODE_PRIVATE);
		}
		if (mPageCode.equals(PAGE_CODE_FREE_GOODS)) {
			prefs = this.getSharedPreferences(PAGE_CODE_FREE_GOODS, Context.MODE_PRIVATE);
		}
		if (mPageCode.equals(PAGE_CODE_PREFERENTIAL)) {
			prefs = this.getSharedPreferences(PAGE_CODE_PREFERENTIAL, Context.MODE_PRIVATE);
		}
		if (mPageCode.equals(PAGE_CODE_EDUCATION)) {
			prefs = this.getSharedPreferences(PAGE_CODE_EDUCATION, Context.MODE_PRIVATE);
		}
	
		if (mPageCode.equals(PAGE_CODE_ZIYUANKU)) {
			prefs = this.getSharedPreferences(PAGE_CODE_ZIYUANKU,Context.MODE_PRIVATE);
		}

		String keyWord = prefs.getString("keyword", "");
		String tagCode = prefs.getString("tagCode", "");
		String province = prefs.getString("province", "");
		String city = prefs.getString("city", "");
		String county = prefs.getString("county", "");

		int provinceSelectIndex = prefs.getInt("provinceSelectedIndex", 0);
		int citySelectIndex = prefs.getInt("citySelectedIndex", 0);
		int countySelectIndex = prefs.getInt("countySelectedIndex", 0);

		Bundle dataBundle = new Bundle();
		dataBundle.putString("keyword", keyWord);
		dataBundle.putString("tagCode", tagCode);
		dataBundle.putString("province", province);
		dataBundle.putString("city", city);
		dataBundle.putString("county", county);
		dataBundle.putInt("provinceSelectedIndex", provinceSelectIndex);
		dataBundle.putInt("citySelectedIndex", citySelectIndex);
		dataBundle.putInt("countySelectedIndex", countySelectIndex);

		String[] history = { keyWord, tagCode, province, city, county };

		Log.i("WebviewActivity.class",
				"读取搜索历史：" + history[0] + "--" + history[1] + "--" + history[2]
						+ "--" + history[3] + "--" + history[4]);

		return dataBundle;
	}

	/**
	 * Uses the same file choice as readSearchHistory. Index values are read from the bundle under
	 * the underscore keys and written under the camel-case keys that readSearchHistory reads;
	 * absent indexes are stored as 0. A null string passed to putString removes that key, so it
	 * reads back as "". commit writes the file synchronously.
	 */
	private void saveSearchHistory(Bundle dataBundle) {
		SharedPreferences prefs = this.getSharedPreferences(PAGE_CODE_DEFAULT,
				Context.MODE_PRIVATE);
		if (mPageCode.equals(PAGE_CODE_ACTIVITY)) {
			prefs = this.getSharedPreferences(PAGE_CODE_ACTIVITY, Context.MODE_PRIVATE);
		}
		if (mPageCode.equals(PAGE_CODE_FREE_GOODS)) {
			prefs = this.getSharedPreferences(PAGE_CODE_FREE_GOODS,Context.MODE_PRIVATE);
		}
		if (mPageCode.equals(PAGE_CODE_PREFERENTIAL)) {
			prefs = this.getSharedPreferences(PAGE_CODE_PREFERENTIAL,Context.MODE_PRIVATE);
		}
		if (mPageCode.equals(PAGE_CODE_EDUCATION)) {
			prefs = this.getSharedPreferences(PAGE_CODE_EDUCATION, Context.MODE_PRIVATE);
		}
	
		if (mPageCode.equals(PAGE_CODE_ZIYUANKU)) {
			prefs = this.getSharedPreferences(PAGE_CODE_ZIYUANKU, Context.MODE_PRIVATE);
		}

		String province = dataBundle.getString("province");
		String city = dataBundle.getString("city");
		String county = dataBundle.getString("county");
		String tagCode = dataBundle.getString("tagCode");
		String keyword = dataBundle.getString("keyword");
		int provinceSelectIndex = dataBundle.getInt("province_selected_index",
				0);
		int citySelectIndex = dataBundle.getInt("city_selected_index", 0);
		int countySelectIndex = dataBundle.getInt("county_selected_index", 0);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("keyword", keyword);
		editor.putString("tagCode", tagCode);
		editor.putString("province", province);
		editor.putString("city", city);
		editor.putString("county", county);
		editor.putInt("provinceSelectedIndex", provinceSelectIndex);
		editor.putInt("citySelectedIndex", citySelectIndex);
		editor.putInt("countySelectedIndex", countySelectIndex);
		editor.commit();
	}

	// 分享
	private void showShare(String[] content) {
		ShareSDK.initSDK(this);
		// content follows todetail's order: 0 url, 1 title, 2 text, 3 image. The image value is
		// appended to ApiHelper.IMAGE_STATIC_URL, so the page must send a path relative to that
		// base.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, "童注未来");
		// 标题
		oks.setTitle(content[1]);
		// 标题的网络链接
		oks.setTitleUrl(content[0]);
		// 分享文本
		oks.setText(content[2]);
		// 图片的网络路径
		oks.setImageUrl(ApiHelper.IMAGE_STATIC_URL + content[3]);
		// 分享链接
		oks.setUrl(content[0]);

		// 分享此内容的网站名称
		oks.setSite("童注未来");
		// 分享此内容的网站地址
		oks.setSiteUrl(content[0]);
		// 启动分享GUI
		oks.show(this);
	}

	// 处理空值
	private String dealWithStr(String str) {
		// Maps null to "" and returns any other value unchanged.
		if (str == null) {
			return "";
		} else {
			return str;
		}

	}

	// 转义后放入javascript单引号字符串
	private String escapeJs(String str) {
		// null comes back as the bare word null, which the caller's surrounding quotes turn into
		// the string 'null'. Backslashes are doubled before quotes are escaped; in the other
		// order, the backslash added before each quote would itself be doubled. For example,
		// O'Neil becomes O\'Neil.
		if (str == null) {
			return "null";
		}
		return str.replace("\\", "\\\\").replace("'", "\\'");
	}

	// 导航设置
	private void initChanelView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		button_more_columns = (ImageView) findViewById(R.id.button_more_columns);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		// Opens channel editing for this typeCode; a CHANNELRESULT return rebuilds the tabs in
		// onActivityResult.
		button_more_columns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_channel = new Intent(getApplicationContext(),
						ChannelActivity.class);
				intent_channel.putExtra("typeCode", typeCode);
				startActivityForResult(intent_channel, CHANNELREQUEST);
			}
		});
		// 横幅页（类型0）没有 mOriginUrl：不显示栏目，也不用它重载页面
		if (mOriginUrl == null) {
			rl_column.setVisibility(View.GONE);
			return;
		}
		// Tags are fetched only for pages that have a filterable mOriginUrl.
		getTagsByCategory();
	}

	/**
	 * Maps the page code, and for some codes the type, to a cid/typeCode pair; an unknown code
	 * leaves both empty. PAGE_TYPE_2 gives the activity, free-goods and education codes their own
	 * typeCode, so their channel rows are stored apart from the type-1 rows.
	 */
	private void initParams() {// 传入页面标识
		if (mPageCode.equals(PAGE_CODE_ACTIVITY)) {
			cid = "1";
			typeCode = "1";
			if (type == PAGE_TYPE_2) {
				typeCode = "5";
			}
		}
		if (mPageCode.equals(PAGE_CODE_FREE_GOODS)) {
			cid = "2";
			typeCode = "2";
			if (type == PAGE_TYPE_2) {
				typeCode = "6";
			}
		}
		if (mPageCode.equals(PAGE_CODE_PREFERENTIAL)) {
			cid = "3";
			typeCode = "3";
		}
		if (mPageCode.equals(PAGE_CODE_EDUCATION)) {
			cid = "4";
			typeCode = "4";
			if (type == PAGE_TYPE_2) {
				typeCode = "7";
			}
		}
	
		if (mPageCode.equals(PAGE_CODE_ZIYUANKU)) {
			String srcType = dealWithStr(XCApplication.base_sp
					.getString(KeyBean.SRC_TYPE));
			getXCApplication().base_log.i(base_context, "srcType ---->"
					+ srcType);
			// For the resource-library code, srcType picks the pair; any unrecognised value falls
			// back to the same pair as "0".
			if ("0".equals(srcType)) {
				cid = "8";
				typeCode = "8";
			} else if ("1".equals(srcType)) {
				cid = "6";
				typeCode = "9";
			} else if ("2".equals(srcType)) {
				cid = "5";
				typeCode = "10";
			} else if ("3".equals(srcType)) {
				cid = "7";
				typeCode = "11";
			} else {
				cid = "8";
				typeCode = "8";
			}
		}
	}

	// 导航获取数据
	private void getTagsByCategory() {
		// The tag list for cid comes from the server; cid is appended without encoding.
		String url = ApiHelper.BaseMicroSiteUrl + "tag/categoryTags?cId=" + cid;
		RequestParams params = new RequestParams();
		XCHttpAsyn.getAsyn(true, this, url, params, new XCHttpResponseHandler(
				null) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Merging runs only when result_boolean is true; otherwise nothing changes and no
				// tabs are built.
				if (result_boolean) {
					// Local rows for typeCode are indexed by code in channelItemMap, which
					// persists across calls. A server tag with a local row keeps that row but
					// takes the server name; an unknown tag becomes a new row built from tagId,
					// tagName and tagCode.
					List<ChannelItem> items = ChannelManage
							.getManage(
									AppApplication.getApp().getSQLHelper())
							.getChannelByTypeCode(typeCode);
					List<ChannelItem> tempItems = new ArrayList<ChannelItem>();
					for (int i = 0; i < items.size(); i++) {
						ChannelItem item = items.get(i);
						channelItemMap.put(item.getCode(), item);
					}
					List<ChannelItem> allItems = new ArrayList<ChannelItem>();
					List<XCJsonBean> tags = result_bean.getList("tags");
					for (int i = 0; i < tags.size(); i++) {
						String tagCode = tags.get(i).getString("tagCode");
						ChannelItem item = channelItemMap.get(tagCode);
						if (item != null) {
							item.setName(tags.get(i).getString("tagName"));
							allItems.add(item);
							XCApplication.base_log.i(context, tags.get(i)
									.getString("tagName"));
						} else {
							ChannelItem tempItem = new ChannelItem(tags.get(i)
									.getInt("tagId"), tags.get(i).getString(
									"tagName"), 0, 0, 1,
									tags.get(i).getString("tagCode"), typeCode);
							tempItems.add(tempItem);
						}
					}
					// Known tags come first, in server order, then new ones. For example, local
					// {a, b} and server [b, c, a] give [b, a, c]. The delete-then-save replaces
					// every stored row for typeCode, dropping local rows whose code the server no
					// longer returns.
					allItems.addAll(tempItems);
					ChannelManage.getManage(
							AppApplication.getApp().getSQLHelper())
							.deleteByTypeCode(typeCode);
					ChannelManage.getManage(
							AppApplication.getApp().getSQLHelper())
							.saveCategoryChannel(allItems);
					// Tabs are rebuilt from the rows just saved.
					setChangelView();
				}
			}
		});
	}

	private void setChangelView() {
		initColumnData();
		initTabColumn();
	}

	/**
	 * Reads the stored channels for typeCode that getUsedChannelByTypeCode returns and puts a "全部"
	 * entry with an empty code at index 0, so that tab loads mOriginUrl with an empty tags filter.
	 */
	private void initColumnData() {
		userChannelList = (ArrayList<ChannelItem>) ChannelManage
				.getManage(AppApplication.getApp().getSQLHelper())
				.getUsedChannelByTypeCode(typeCode);
		userChannelList.add(0, new ChannelItem(-1, "全部", -1, 1, 1, "", typeCode));
	}

	/**
	 * Builds one tab per channel entry and sets each view's id to its list index; the click
	 * handler and the final reload use that id to look up the entry.
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		TextView selectedTV = null;
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			boolean selected = userChannelList.get(i).getSelected() == 0 ? false
					: true;
			columnTextView.setSelected(selected);
			// Tab 0 starts as the page to load; each later entry whose selected flag is non-zero
			// takes over and clears the previous one, so the last flagged entry after index 0
			// wins.
			if (i == 0) {
				selectedTV = columnTextView;
			} else {
				if (selected) {
					// 取消之前选中项，只保留当前选中项
					selectedTV.setSelected(false);
					selectedTV = columnTextView;
				}
			}

			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the tapped tab is drawn selected, the choice is stored for typeCode,
					// and the page reloads with that tag. Address and keyword are sent empty, so
					// any earlier search filter is dropped.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
						}
					}
					
					ChannelManage
							.getManage(
									AppApplication.getApp().getSQLHelper())
							.updateTypeSelected(
									userChannelList.get(v.getId()).getCode(),
									typeCode);
					
					String url = mOriginUrl + "&tags=" + userChannelList.get(v.getId()).getCode() + "&address=&keyword=";

					mWebView.loadUrl(url);
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
		// The list always holds the prepended entry, so this reload always runs and applies the
		// chosen tab's tag as soon as the strip is built.
		if(selectedTV!=null){
			ChannelManage
			.getManage(
					AppApplication.getApp().getSQLHelper())
			.updateTypeSelected(
					userChannelList.get(selectedTV.getId()).getCode(),
					typeCode);
			String url = mOriginUrl + "&tags=" + userChannelList.get(selectedTV.getId()).getCode() + "&address=&keyword=";

			mWebView.loadUrl(url);
		}
	}

}
