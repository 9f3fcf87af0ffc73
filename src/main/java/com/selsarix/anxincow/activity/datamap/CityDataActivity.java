/*
 * Shows a city picker list for the map kind passed in, fetched from the server, and hands the
 * chosen city back to the caller. The base class hooks run in order: extras are read, then the
 * layout is built, then the request is posted. onSuccess turns the response into SortModel rows,
 * marks the row whose city and province both equal the incoming extras, and wires the adapter to
 * the list, the letter side bar and the item click. A tap returns the row's province and city,
 * with the same type, and closes the screen.
 */
package com.selsarix.anxincow.activity.datamap;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.SortAdapter;
import com.selsarix.anxincow.model.CityModel;
import com.selsarix.anxincow.model.SortModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.LetterBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class CityDataActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private LetterBar mSideBar;
    private ListView mLv;
    private TextView mTitleLeftBtn;
    /**
     * These are the preselected city and province from the "city" and "province" extras. A row
     * starts selected only when both match, so a null extra never matches.
     */
    private String mSelectName;
    private String mProvinceName;
    /**
     * This is the map kind from the "type" extra. It is sent as "mapKind" and passed back
     * unchanged with the chosen city.
     */
    private String mType;

    @Override
    public void beforeViewData() {
        mSelectName = getIntent().getStringExtra("city");
        mProvinceName = getIntent().getStringExtra("province");
        mType = getIntent().getStringExtra("type");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_city_data_layout);
        initView();
        initListener();
    }

    private void initView() {

        mTitleLeftBtn = (TextView) findViewById(R.id.title_left_btn);
        TextView title = (TextView)findViewById(R.id.title_middle_text);
        title.setText("城市");
        mLv = (ListView) findViewById(R.id.id_lv_city);
        mSideBar = (LetterBar) findViewById(R.id.sidebar);
    }

    private void initListener() {
        mTitleLeftBtn.setOnClickListener(this);
        mTitleLeftBtn.setText("关闭");
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> bodyMap = new ArrayMap<>();
        bodyMap.put("mapKind", mType);
        SimpleRequest.requestPost("/v1/farmMap/cityList", bodyMap, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // If the parse result is null, the list stays empty. The loading view is still dismissed
        // in onFinish.
        CityModel data = JsonUtil.fromJson(result, CityModel.class);
        if (data != null) {
            List<SortModel> list = filledData(data);

            final SortAdapter adapter = new SortAdapter(this, list);
            mLv.setAdapter(adapter);
            // The side bar and its touch listener read from the adapter's letter data, so they are
            // set up only after the adapter exists.
            setSideBarLetter(adapter);
            setTouchListener(adapter);
            setItemClickListener(list,adapter);
        }
    }

    private void setItemClickListener(final List<SortModel> list, final SortAdapter adapter) {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Only the tapped row is marked selected, and the list is refreshed. The row's
                // province and city then go back with the same type. CowMapActivity opens this
                // screen with code 101, and it reads these three extras in onActivityResult.
                if(list!=null&&list.size()>0){
                    for(int i =0;i<list.size();i++){
                        if(i==position){
                            list.get(i).setSelect(true);
                        }else {
                            list.get(i).setSelect(false);
                        }
                    }
                    adapter.updateListView(list);
                    Intent intent = new Intent(CityDataActivity.this,CowMapActivity.class);
                    SortModel cityBean = list.get(position);
                    intent.putExtra("province",cityBean.getPronice());
                    intent.putExtra("city",cityBean.getName());
                    intent.putExtra("type",mType);
                    setResultForAnimation(intent, 101);
                    finish();
                }

            }
        });
    }

    private void setSideBarLetter(SortAdapter adapter) {
        // The letters are the adapter's section keys, sorted by Arrays.sort, which orders by char
        // code. "#" (35) therefore comes before "A" (65): keys {"C", "#", "A"} become ["#", "A",
        // "C"].
        Set<String> set = adapter.getLetterPositionMap().keySet();
        String[] strings = set.toArray(new String[set.size()]);
        Arrays.sort(strings);
        mSideBar.setItems(strings);
        mSideBar.setItemsLayoutType(0);

    }

    private void setTouchListener(final SortAdapter adapter) {
        mSideBar.setOnLetterChangedListener(new LetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String mCurrentLetter) {
                if(mCurrentLetter!=null){
                    // The toast echoes the touched letter. getPositionForSection returns -1 when
                    // no row has that letter, and the list then stays where it is.
                    showShortToast(mCurrentLetter);
                    int pos = adapter.getPositionForSection(mCurrentLetter.charAt(0));
                    if (pos != -1) {
                        mLv.setSelection(pos);
                    }
                }

            }
        });
    }

    private List<SortModel> filledData(CityModel cityModel) {
        // First pass: for every group key, store the index of the last city whose pyFirst equals
        // that key, because later matches overwrite earlier ones. For example, pyFirst values [A,
        // A, B] with keys [A, B] give {A:1, B:2}.
        List<CityModel.CityList> dataList = cityModel.getData().getCitys();
        List<String> keyList = cityModel.getData().getGroupKeys();
        List<SortModel> mSortList = new ArrayList<>();
        ArrayMap<String,Integer> letterPositionMap = new ArrayMap<>();
        for(int k = 0;k<keyList.size();k++){
            for(int i = 0;i<dataList.size();i++){
                String firstLetter = dataList.get(i).getPyFirst();
                if(firstLetter.equals(keyList.get(k))){
                    letterPositionMap.put(firstLetter,i);
                }
            }
        }

        // Second pass builds one row per city, in server order. letterPosition becomes the row's
        // own index when that index is one of the stored values, and -1 otherwise. With the
        // example above, rows 0, 1, 2 get -1, 1, 2. When the map is empty, the inner loop never
        // runs and setLetterPosition is not called.
        for (int i = 0; i < dataList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(dataList.get(i).getCity());
            sortModel.setPronice(dataList.get(i).getProvince());
            // A row starts selected only when both city and province equal the incoming extras.
            if(dataList.get(i).getCity().equals(mSelectName)&&dataList.get(i).getProvince().equals(mProvinceName)){
                sortModel.setSelect(true);
            }else {
                sortModel.setSelect(false);
            }
            String pinyin = dataList.get(i).getPyFirst();
            //获取首字母的位置
            for(int j = 0;j<letterPositionMap.size();j++){
                if(i==letterPositionMap.valueAt(j)){
                    sortModel.setLetterPosition(i);
                    break;
                }else {
                    sortModel.setLetterPosition(-1);
                }
            }
            // Only a single uppercase A–Z string counts as a letter. Anything else, such as "b" or
            // "AB", is grouped under "#".
            if (pinyin.matches("[A-Z]")) {   // 正则表达式，判断首字母是否是英文字母
                sortModel.setSortLetters(pinyin.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }

        return mSortList;
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // An empty result and a failure both show the server's message as a short toast and leave
        // the list as it was.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);

    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }
}
