/*
 * International-card payment for the risk-control merchant. initData parses the bundled raw
 * national JSON into countryInfo, and initOther starts FKPayThread. The user picks a country in
 * CountrySideUI (result 102) and a province in NationSideUI (result 101). index points into
 * countryInfo.items and is shared by the pickers, the submit step and the static helpers. On
 * submit, the choice is written into the "map" params, which are posted to backupPayBaseUrl plus
 * i18nPayPath and answered through FKPayResultHandler.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmebex.mp.lib.domain.Country;
import com.welmebex.mp.lib.domain.CountryList;
import com.welmebex.mp.lib.domain.Province;
import com.welmebex.mp.lib.request.HttpRequest;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.lib.utils.StreamUtils;
import com.welmebex.mp.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控商户的国际卡支付：选择持卡人所在的国家和省/州后提交 PEWildPayUI 带来的支付参数
 */
public class FKPayUI extends BaseUI {

    /** 国家列表（raw/national），由 FKPayThread 排序 */
    CountryList countryInfo;
    /** 选中的国家 */
    int index;
    TextView countryNameView;
    Handler handler = new FKPayHandler(this);

    private TextView provinceView;
    private Button submitButton;
    private HashMap params;
    private Province province;

    /** 按国家名排序 */
    static void sortByName(List countries) {
        // Uses String.compareTo, which is case-sensitive UTF-16 order rather than locale
        // collation, so "Zambia" sorts before "angola".
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.name.compareTo(b.name);
            }
        });
    }

    /** 默认选中订单的证件国家 */
    static void selectOrderCountry(FKPayUI ui) {
        // Every match overwrites index, so the last country whose code equals v_idcountry wins.
        // With no match, index keeps its current value, which is 0 by default.
        for (int i = 0; i < ui.countryInfo.items.size(); i++) {
            if (ui.countryInfo.items.get(i).code.equals(ui.params.get("v_idcountry"))) {
                ui.index = i;
            }
        }
    }

    /** 支付参数的调试日志（发布版不输出） */
    static void logPayInfo() {
    }

    @Override
    protected final void initData() {
        setContentView(R.layout.payease_fk_pay);
        params = (HashMap) getIntent().getSerializableExtra("map");
        countryInfo = new CountryList();
        try {
            // Expected shape: a "nation" array of entries with "country", "code" and an optional
            // "branch" array of code/province objects. A JSONException stops the loop; countries
            // added before it are kept.
            JSONArray nations = new JSONObject(StreamUtils.readString(getResources().openRawResource(R.raw.national)))
                    .getJSONArray("nation");
            for (int i = 0; i < nations.length(); i++) {
                JSONObject nation = nations.getJSONObject(i);
                Country country = new Country();
                country.name = nation.getString("country");
                country.code = nation.getString("code");
                // optJSONArray gives null when branch is missing, which leaves that country with
                // no provinces.
                JSONArray branches = nation.optJSONArray("branch");
                for (int j = 0; branches != null && j < branches.length(); j++) {
                    Province p = new Province();
                    p.code = branches.getJSONObject(j).getString("code");
                    p.province = branches.getJSONObject(j).getString("province");
                    country.addBranch(p);
                }
                countryInfo.addCountry(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void initViews() {
        countryNameView = (TextView) findViewById(R.id.peIdCountry);
        provinceView = (TextView) findViewById(R.id.peIdAddress);
        submitButton = (Button) findViewById(R.id.peBtnSubmit);
    }

    @Override
    protected final void setListeners() {
        countryNameView.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected final void initOther() {
        new FKPayThread(this).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // 102 comes from the country picker. The old province is cleared because it belonged to
        // the previous country, and a missing "position" keeps the current index.
        if (resultCode == 102) {
            index = data.getIntExtra("position", index);
            countryNameView.setText(countryInfo.items.get(index).name);
            province = null;
            provinceView.setText(null);
        } else if (resultCode == 101) {
            province = (Province) data.getSerializableExtra("province");
            provinceView.setText(province.province);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.peIdCountry) {
            Intent intent = new Intent(this, CountrySideUI.class);
            intent.putExtra("form", countryInfo);
            startActivityForResult(intent, 102);
        } else if (id == R.id.peIdAddress) {
            Intent intent = new Intent(this, NationSideUI.class);
            // The branches are copied into an ArrayList, which is Serializable, so they can travel
            // as an extra.
            intent.putExtra("provinces", new ArrayList<Province>(countryInfo.items.get(index).branches));
            startActivityForResult(intent, 101);
        } else if (id == R.id.peBtnSubmit) {
            // params is changed in place. When no province was chosen, any v_idaddress already in
            // the map is sent unchanged.
            params.put("v_idcountry", countryInfo.items.get(index).code);
            if (province != null) {
                params.put("v_idaddress", province.province);
            }
            HttpRequest request = new HttpRequest();
            request.context = context;
            request.params = params;
            request.url = PayConfig.backupPayBaseUrl.concat(PayConfig.i18nPayPath);
            request.parser = new PayResponseParser();
            sendRequest(request, new FKPayResultHandler(this), true);
        }
    }
}
