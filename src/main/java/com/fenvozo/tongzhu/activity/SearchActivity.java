/*
 * Collects a keyword and a province, city and county choice from three chained spinners. It
 * returns them to the caller with their positions and the unchanged tagCode. The spinners are
 * prefilled from the launching intent's "history" bundle, so a repeated search starts where the
 * last one ended. Each spinner's array resource id is kept in its tag, and the selection listener
 * refills a lower spinner only when the id it needs differs from that tag. Array ids are found by
 * name through REGIONS.
 */
package com.fenvozo.tongzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.application.BaseActivity;

/**
 * 搜索：关键字与省/市/县，从 "history" 读取上次的搜索，结果返回给 WebviewActivity
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * 按 province_item 的顺序，每项为“省:市1,市2,...”：省的城市表为 省_province_item，
	 * 按其顺序各市的县表为 市_city_item（空为 no_item）
	 */
	private static final String[] REGIONS = {
			"beijin:beijin",
			"tianjin:tianjin",
			"heibei:shijiazhuang,tangshan,qinghuangdao,handan,xingtai,baoding,zhangjiakou,chengde,cangzhou,langfang,hengshui",
			"shanxi1:taiyuan,datong,yangquan,changzhi,jincheng,shuozhou,jinzhong,yuncheng,xinzhou,linfen,lvliang",
			"neimenggu:huhehaote,baotou,wuhai,chifeng,tongliao,eerduosi,hulunbeier,bayannaoer,wulanchabu,xinganmeng,xilinguolemeng,alashanmeng",
			"liaoning:shenyang,dalian,anshan,wushun,benxi,dandong,liaoning_jinzhou,yingkou,fuxin,liaoyang,panjin,tieling,zhaoyang,huludao",
			"jilin:changchun,jilin,siping,liaoyuan,tonghua,baishan,songyuan,baicheng,yanbian",
			"heilongjiang:haerbing,qiqihaer,jixi,hegang,shuangyashan,daqing,heilongjiang_yichun,jiamusi,qitaihe,mudanjiang,heihe,suihua,daxinganling",
			"shanghai:shanghai",
			"jiangsu:nanjing,wuxi,xuzhou,changzhou,nanjing_suzhou,nantong,lianyungang,huaian,yancheng,yangzhou,zhenjiang,jiangsu_taizhou,suqian",
			"zhejiang:hangzhou,ningbo,wenzhou,jiaxing,zejiang_huzhou,shaoxing,jinhua,quzhou,zhoushan,zejiang_taizhou,lishui",
			"anhui:hefei,wuhu,bengbu,huainan,maanshan,huaibei,tongling,anqing,huangshan,chuzhou,fuyang,anhui_suzhou,luan,haozhou,chizhou,xuancheng",
			"fujian:huzhou,xiamen,putian,sanming,quanzhou,zhangzhou,nanp,longyan,ningde",
			"jiangxi:nanchang,jingdezhen,pingxiang,jiujiang,xinyu,yingtan,ganzhou,jian,jiangxi_yichun,jiangxi_wuzhou,shangrao",
			"shandong:jinan,qingdao,zaobo,zaozhuang,dongying,yantai,weifang,jining,taian,weihai,rizhao,linxi,dezhou,liaocheng,shandong_bingzhou,heze",
			"henan:zhenshou,kaifang,luoyang,kaipingshan,anyang,hebi,xinxiang,jiaozuo,buyang,xuchang,leihe,sanmenxia,nanyang,shangqiu,xinyang,zhoukou,zhumadian,",
			"hubei:wuhan,huangshi,shiyan,yichang,xiangpan,erzhou,jinmen,xiaogan,hubei_jinzhou,huanggang,xianning,suizhou,enshi,,,,shenglongjia",
			"hunan:changsha,zhuzhou,xiangtan,hengyang,shaoyang,yueyang,changde,zhangjiajie,yiyang,hunan_bingzhou,yongzhou,huaihua,loudi,xiangxi",
			"guangdong:guangzhou,shaoguan,shenzhen,zhuhai,shantou,foshan,jiangmen,zhangjiang,maoming,zhaoqing,huizhou,meizhou,shanwei,heyuan,yangjiang,qingyuan,dongguan,zhongshan,chaozhou,jiyang,yunfu",
			"guangxi:nanning,liuzhou,guilin,guangxi_wuzhou,beihai,fangchenggang,qinzhou,guigang,yulin,baise,hezhou,hechi,laibing,chuangzuo",
			"hainan:haikou,sanya,,,,,,,,,,,,,,,,,",
			"chongqing:chongqing",
			"sichuan:chengdu,zigong,panzhihua,luzhou,deyang,mianyang,guangyuan,suining,neijiang,leshan,nanchong,meishan,yibing,guangan,dazhou,yaan,bazhong,ziyang,abei,ganmu,liangshan",
			"guizhou:guiyang,lupanshui,zhunyi,anshun,biji,tongren,qingxinan,qingdongnan,qingnan",
			"yunnan:kunming,qujing,yuexi,baoshan,zhaotong,lijiang,simao,lingcang,chuxiong,honghe,wenshan,xishuangbanna,dali,dehuang,nujiang,diqing",
			"xizang:lasa,rgeze,changdu,linzhi,shannan,naqu,ali",
			"shanxi2:xian,tongchuan,baoji,xianyang,weinan,yanan,hanzhong,yuelin,ankang,shangluo",
			"gansu:lanzhou,jiayuguan,jinchang,baiyin,tianshui,wuwei,zhangyue,pingliang,jiuquan,qingyang,dingxi,longnan,linxia,gannan",
			"qinghai:xining,haidong,haibai,huangnan,hainan,guluo,yushu,haixi",
			"linxia:yinchuan,shizuishan,wuzhong,guyuan,zhongwei",
			"xinjiang:wulumuqi,kelamayi,tulyfan,hami,changji,boertala,bayinguolen,akesu,kemuleisu,geshen,hetian,yili,tacheng,aleitai,shihezi,alaer,tumushihe,wujiaqu,,,,,,,,",
			"hongkong:hongkong",
			"aomen:aomen",
			"taiwan:taiwan" };

	private EditText keywordEdt;
	private Spinner provinceSpinner, citySpinner, countySpinner;
	/**
	 * Only passed through: it is read from history and returned unchanged with the search.
	 */
	private String tagCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		keywordEdt = (EditText) findViewById(R.id.search_keyword_edt);
		provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
		citySpinner = (Spinner) findViewById(R.id.city_spinner);
		countySpinner = (Spinner) findViewById(R.id.county_spinner);
		findViewById(R.id.search_back_img).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);

		Bundle history = getIntent().getBundleExtra("history");
		// A missing history becomes an empty bundle, whose getInt calls give 0, so every spinner
		// then starts at position 0.
		if (history == null) {
			history = new Bundle();
		}
		keywordEdt.setText(history.getString("keyword"));
		tagCode = history.getString("tagCode", "");
		// The province is filled first so its clamped selection can choose the city array, and the
		// city selection then chooses the county array.
		fill(provinceSpinner, R.array.province_item, history.getInt("provinceSelectedIndex"));
		int p = provinceSpinner.getSelectedItemPosition();
		fill(citySpinner, provinceArray(p), history.getInt("citySelectedIndex"));
		fill(countySpinner, cityArray(p, citySpinner.getSelectedItemPosition()),
				history.getInt("countySelectedIndex"));
		// Any selection callback that still arrives for the restored positions finds the tags
		// already equal to the needed arrays, so the restored city and county are kept.
		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Loads a string array into the spinner, records arrayId in the tag for onItemSelected, and
	 * selects index. It falls back to 0 when the index is past the end; for example, a stored 12
	 * on a 5-item array selects 0.
	 */
	private void fill(Spinner spinner, int arrayId, int index) {
		String[] items = getResources().getStringArray(arrayId);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The id is boxed to an Integer, which is what getTag().equals(arrayId) compares against
		// in onItemSelected.
		spinner.setTag(arrayId);
		spinner.setAdapter(adapter);
		spinner.setSelection(index < items.length ? index : 0);
	}

	private int provinceArray(int p) {
		// Position 0 means no province and maps to no_item, so position p reads REGIONS[p - 1].
		// Its key before the colon plus "_province_item" names the city array; for example, p = 3
		// reads "heibei:..." and looks up heibei_province_item.
		return p == 0 ? R.array.no_item : array(REGIONS[p - 1].split(":")[0] + "_province_item");
	}

	private int cityArray(int p, int c) {
		// Either spinner at position 0 leaves the county list empty.
		if (p == 0 || c == 0) {
			return R.array.no_item;
		}
		// The city name is the (c-1)th comma item after the colon. Splitting with limit -1 keeps
		// empty and trailing items, so the positions still line up with the city array.
		String name = REGIONS[p - 1].split(":")[1].split(",", -1)[c - 1];
		// Empty slots, such as those in the hainan entry, give no_item instead of a lookup.
		return name.length() == 0 ? R.array.no_item : array(name + "_city_item");
	}

	private int array(String name) {
		// Looks the array up by resource name within this package.
		return getResources().getIdentifier(name, "array", getPackageName());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A new province refills the city spinner at 0 and resets the county to no_item. Because a
		// city at 0 also maps to no_item, the city spinner's own callback then leaves the county
		// alone.
		if (parent == provinceSpinner) {
			int arrayId = provinceArray(position);
			if (!citySpinner.getTag().equals(arrayId)) {
				fill(citySpinner, arrayId, 0);
				fill(countySpinner, R.array.no_item, 0);
			}
		} else {
			// The county array depends on both positions, so the current province position is read
			// here.
			int arrayId = cityArray(provinceSpinner.getSelectedItemPosition(), position);
			if (!countySpinner.getTag().equals(arrayId)) {
				fill(countySpinner, arrayId, 0);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_back_img:
			finish();
			break;
		case R.id.search_btn:
			// The positions are returned as province_selected_index, city_selected_index and
			// county_selected_index, while history is read as provinceSelectedIndex and so on, so
			// the caller has to carry them across under the history names.
			Intent data = new Intent();
			// The keyword is trimmed, and an empty keyword is still returned.
			data.putExtra("keyword", keywordEdt.getText().toString().trim());
			data.putExtra("tagCode", tagCode);
			// These casts hold because fill only builds String adapters.
			data.putExtra("province", (String) provinceSpinner.getSelectedItem());
			data.putExtra("city", (String) citySpinner.getSelectedItem());
			data.putExtra("county", (String) countySpinner.getSelectedItem());
			data.putExtra("province_selected_index", provinceSpinner.getSelectedItemPosition());
			data.putExtra("city_selected_index", citySpinner.getSelectedItemPosition());
			data.putExtra("county_selected_index", countySpinner.getSelectedItemPosition());
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
