/*
 * Lets a doctor choose or type the price of a service and save it, either as the doctor's own
 * price or, when a patientId extra is present, as a price for that one patient. The grid shows six
 * fixed prices plus one editable slot. initView builds the grid and its listeners, then fetches
 * the current setting. That setting either highlights a matching fixed cell or fills the editable
 * slot. Cell taps, typing and focusing the edit box all write the shared priceCustom and
 * lastPosition. The save button checks permission and the server's upper limit before savePrice
 * posts JSON and closes the screen on success.
 */
package cn.elbefen.core.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Module.mine.ReqSetDoctorPrice;
import cn.elbefen.core.Module.mine.RespDoctorCustomPrice;
import cn.elbefen.core.Module.mine.RespSetDoctorPrice;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.core.R;
import cn.elbefen.core.View.common.ScrollGridView;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.utils.LoadingUtil;
import cn.elbefen.uikit.BaseActivity;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class TeletextPriceActivity extends BaseActivity {

    //图文服务列表
    private ScrollGridView gv_price;
    //图文服务价格本地数据 用于展示
    private List<String> dataLocal;
    private MyAdapter adapter;
    /**
     * Upper limit from the server; it stays 0 until the fetch succeeds, so before then the save
     * check rejects any positive price.
     */
    private double priceCustomMax;
    /**
     * Only set from the intent; when non-empty, saving needs patient permission and goes to the
     * per-patient endpoint.
     */
    private String patientId;
    /**
     * Filled from the logged-in user in getCustomPriceList and sent by savePrice.
     */
    private String doctorId;
    //是否允许自定义 1允许 其他不允许
    private int allowCustomPatient = -1;
    /**
     * The price string that savePrice sends. It is written by cell taps, typing, edit-box focus
     * and the fetch result; null or empty means nothing is chosen yet.
     */
    private String priceCustom;
    /**
     * Grid index of the last clicked or fetched cell, or -1 when none, so its highlight can be
     * cleared later.
     */
    private int lastPosition = -1;
    private Button btn_save;
    /**
     * Only the price-fetch subscription is added here, and onDestroy disposes it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teletext_price);
        // Without the extra, patientId stays null and the screen edits the doctor's own price.
        if (getIntent() != null && getIntent().hasExtra("patientId")) {
            patientId = getIntent().getStringExtra("patientId");
        }
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        gv_price = (ScrollGridView) findViewById(R.id.gv_price);
        btn_save = (Button) findViewById(R.id.btn_save);
        // Prices are kept as strings so the fetched price, after convertDoubleToString, can be
        // matched with indexOf.
        dataLocal = new ArrayList<>();
        dataLocal.add("9");
        dataLocal.add("19");
        dataLocal.add("29");
        dataLocal.add("100");
        dataLocal.add("120");
        dataLocal.add("180");
        // This empty entry is the editable slot. It must stay last, because the adapter and click
        // handler treat index size()-1 as the custom cell.
        dataLocal.add("");
        adapter = new MyAdapter();
        gv_price.setAdapter(adapter);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Patient pricing needs allowCustomPatient == 1, which only a successful fetch can
                // set; until then this branch always refuses.
                if (!TextUtils.isEmpty(patientId) && allowCustomPatient != 1) {
                    Toast.makeText(TeletextPriceActivity.this, "未开通给患者定价权限", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(priceCustom)) {
                    // For example, with a max of 150, "180" parses to 180.0 > 150 and is refused,
                    // while "120" is saved.
                    if (Double.parseDouble(priceCustom)<=priceCustomMax) {
                        savePrice();
                    } else {
                        Toast.makeText(TeletextPriceActivity.this, "定价高于系统要求价格:" + priceCustomMax + "元", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TeletextPriceActivity.this, "请先选择价格", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //最后一项是自定义价格,点击时不高亮
                if (lastPosition != -1) {
                    // Clears the previous cell's highlight before the new one is applied, so at
                    // most one fixed cell is blue.
                    gv_price.getChildAt(lastPosition).findViewById(R.id.tv_price).setBackgroundResource((R.drawable.bg_round_corner_white));

                }
                lastPosition = position;
                // Tapping the last cell changes nothing here; the edit box's own listeners set
                // priceCustom instead.
                if (position != dataLocal.size() - 1) {
                    TextView tvPrice = (TextView) gv_price.getChildAt(position).findViewById(R.id.tv_price);
                    tvPrice.setBackgroundResource(R.drawable.bg_round_corner_blue);
                    // The chosen price is the cell's shown text, e.g. "29".
                    priceCustom = tvPrice.getText().toString();
                }

            }
        });


        // Moving focus to the grid on touch takes it off the edit box, so focusing the box again
        // fires its focus listener. Returning false lets item clicks still happen.
        gv_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gv_price.setFocusable(true);
                gv_price.setFocusableInTouchMode(true);
                gv_price.requestFocus();
                return false;
            }
        });

        // Called after the adapter is set, because the result looks up grid children to highlight.
        getCustomPriceList();
    }


    private void getCustomPriceList() {
        LoadingUtil loading = new LoadingUtil(this);
        loading.show();
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        doctorId = userInfo.doctorId;

        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getCustomPriceList(doctorId, patientId).subscribe(new Observer<FetcherResponse<RespDoctorCustomPrice>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(FetcherResponse<RespDoctorCustomPrice> respFetcherResponse) {
                if (null != respFetcherResponse) {
                    // Only code 0 is used; any other code leaves the defaults, including the
                    // refused patient permission.
                    if (respFetcherResponse.code == 0) {
                        priceCustomMax = respFetcherResponse.data.getCustomPriceMax();
                        allowCustomPatient = respFetcherResponse.data.getAllowCustomPatient();
                        double price = respFetcherResponse.data.getPrice();
                        // For example, 29.0 becomes "29" and matches index 2, while 29.5 becomes
                        // "29.5", finds no match and goes to the editable slot.
                        String strPrice = convertDoubleToString(price);
                        priceCustom = strPrice;
                        int index = dataLocal.indexOf(strPrice);
                        if (index != -1) {
                            // Recorded so that a later tap or edit-box focus clears this
                            // highlight.
                            lastPosition = index;
                            gv_price.getChildAt(index).findViewById(R.id.tv_price).setBackgroundResource((R.drawable.bg_round_corner_blue));
                        } else {
                            // A price of 0 leaves the slot empty, though priceCustom already holds
                            // "0" from above.
                            if (price != 0) {
                                priceCustom = strPrice;
                                dataLocal.set(dataLocal.size() - 1, priceCustom);
                                // The rebind puts the fetched price into the edit box via getView.
                                adapter.notifyDataSetChanged();
                            }

                        }

                    }
                }


            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog is closed on either terminal event.
                loading.dismiss();
            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        });
    }

    /**
     * Sends doctorId and priceCustom. Without a patient it uses the doctor endpoint and announces
     * a refresh; with a patient it adds patientId and uses the patient endpoint.
     */
    private void savePrice() {
        LoadingUtil loading = new LoadingUtil(this);
        loading.show();
        ReqSetDoctorPrice price = new ReqSetDoctorPrice();
        price.setDoctorId(doctorId);
        price.setPrice(priceCustom);

        if (TextUtils.isEmpty(patientId)) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(price));
            TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
            fetcher.setDoctorPrice(body).subscribe(new Observer<FetcherResponse<RespSetDoctorPrice>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(FetcherResponse<RespSetDoctorPrice> stringFetcherResponse) {
                    if (null != stringFetcherResponse) {
                        if (stringFetcherResponse.code == 0) {
                            Toast.makeText(TeletextPriceActivity.this, "价格设置成功", Toast.LENGTH_SHORT).show();
                            // Tells listeners of this event to reload the doctor's price; the
                            // patient branch posts no such event.
                            EventBus.getDefault().post(new NotifyEvent("MSG_BUSINESS_SETTING_REFRESH_PRICE", ""));
                            finish();
                        } else {
                            Toast.makeText(TeletextPriceActivity.this, stringFetcherResponse.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the message is shown and the screen stays open so the doctor can
                    // retry.
                    loading.dismiss();
                    if (null != e) {
                        Toast.makeText(TeletextPriceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                    loading.dismiss();
                }
            });
        } else {
            // Only this branch puts patientId into the request.
            price.setPatientId(patientId);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(price));
            TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
            fetcher.setPatientPrice(body).subscribe(new Observer<FetcherResponse<RespSetDoctorPrice>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(FetcherResponse<RespSetDoctorPrice> stringFetcherResponse) {
                    if (null != stringFetcherResponse) {
                        if (stringFetcherResponse.code == 0) {
                            Toast.makeText(TeletextPriceActivity.this, "价格设置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(TeletextPriceActivity.this, stringFetcherResponse.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loading.dismiss();
                    if (null != e) {
                        Toast.makeText(TeletextPriceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                    loading.dismiss();
                }
            });
        }


    }

    /**
     * double转string，去掉末尾多余的零
     */
    private String convertDoubleToString(double val) {
        // Going through String.valueOf keeps the short decimal form: 100.0 gives "100.0",
        // stripTrailingZeros gives 1E+2, and toPlainString turns it back into "100".
        BigDecimal bd = new BigDecimal(String.valueOf(val));
        String s = bd.stripTrailingZeros().toPlainString();
        return s;
    }

    @Override
    protected void onDestroy() {
        // Cancels the price fetch so its callbacks do not touch views after the activity is gone.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * One cell per dataLocal entry, read live from that list; the last entry is an EditText, the
     * others are plain text.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataLocal.size();
        }

        @Override
        public Object getItem(int position) {
            return dataLocal.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // When a view is created, its layout is chosen by position: the last one gets the
                // editable layout and every other one the fixed-price layout.
                if (position == dataLocal.size() - 1) {
                    convertView = LayoutInflater.from(TeletextPriceActivity.this).inflate(R.layout.item_teletext_price_set_custom, null);
                    holder.et_price = (EditText) convertView.findViewById(R.id.et_price_custom);
                    holder.et_price.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Typing keeps priceCustom and the last dataLocal slot equal to the
                            // box, so the rebind below finds equal text and leaves the box alone.
                            priceCustom = s.toString();
                            dataLocal.set(dataLocal.size() - 1, priceCustom);

                        }
                    });
                    holder.et_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Focusing the box makes its text the chosen price. Empty text gives
                            // null, so save asks for a choice. Focus also clears any highlighted
                            // fixed cell.
                            if (hasFocus) {
                                String editText = ((EditText) v).getText().toString();
                                if (TextUtils.isEmpty(editText)) {
                                    priceCustom = null;
                                } else
                                    priceCustom = editText;
                                if (lastPosition != -1) {
                                    gv_price.getChildAt(lastPosition).findViewById(R.id.tv_price).setBackgroundResource((R.drawable.bg_round_corner_white));
                                    lastPosition = -1;
                                }

                            }
                        }
                    });


                } else {
                    convertView = LayoutInflater.from(TeletextPriceActivity.this).inflate(R.layout.item_teletext_price_set, null);
                    holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The text is rebound when it differs, so a recycled row shows the current dataLocal
            // value.
            if (position == dataLocal.size() - 1) {
                if (!TextUtils.equals(holder.et_price.getText(), dataLocal.get(position))) {
                    // setText fires afterTextChanged, which writes the same value back into
                    // priceCustom and dataLocal.
                    holder.et_price.setText(dataLocal.get(position));
                }
            } else {
                holder.tv_price.setText(dataLocal.get(position));
            }
            return convertView;
        }

        /**
         * Each holder fills only one field, matching the layout it was made with.
         */
        class ViewHolder {
            TextView tv_price;
            EditText et_price;
        }
    }


}
