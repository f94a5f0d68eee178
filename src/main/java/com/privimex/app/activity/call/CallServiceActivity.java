/*
 * In-call screen for a call run by the FYCall engine singleton. onCreate may close it at once
 * because of a stored flag. It then wires a swipe that swaps the caller header for the intro
 * texts, starts the call timer, picks the intro sentence from the stored "toLang" code, and sets
 * up the end-call and speaker controls. Mute stays inert until the engine reports the call
 * running, and only then is a click handler attached. A listener registered in onCreate tears the
 * screen down on failure or end and is removed in onDestroy. The end-call button, onCallFailed and
 * onCallEnd each turn mute and speaker off before finishing.
 */
package com.privimex.app.activity.call;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.sdk.FYCall;
import com.beltanex.sdk.FYCallListener;
import com.beltanex.sdk.FYError;
import com.socks.library.KLog;
import com.privimex.app.R;
import com.privimex.app.activity.baseactivity.BaseActivity;
import com.privimex.app.utils.SharedPrefsUtil;

public class CallServiceActivity extends BaseActivity {
    private LinearLayout ll_mute_call;
    private ImageView iv_endcall_call;
    private ImageView iv_mute_off;
    private ImageView iv_mute_on;
    private ImageView iv_speaker_off;
    private ImageView iv_speaker_on;
    /**
     * Call timer, started in onCreate and stopped by each teardown path.
     */
    private Chronometer ch_time_call;

    private LinearLayout ll_speaker_call;
    private TextView tv_foreignintro_call;
    /**
     * Its visibility drives the swipe toggle: while it is visible the two intro texts are hidden,
     * and the reverse.
     */
    private RelativeLayout ll_headandname_call;
    /**
     * Touch coordinates saved on ACTION_DOWN and ACTION_UP by the swipe listener.
     */
    float downX = 0;
    float upX = 0;
    float downY = 0;
    float upY = 0;
    private TextView tv_chineseintro_call;
    private LinearLayout ll_callservice_main;
    /**
     * Kept so onDestroy can remove the same instance that onCreate added.
     */
    private FYCallListener callListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_callservice);
        // A stored "flag_connenct_fy" of "0" closes the screen, while the default "1" lets it
        // open. finish() does not return from onCreate, so the setup below still runs.
        if (TextUtils.equals("0", SharedPrefsUtil.getValue(CallServiceActivity.this, "flag_connenct_fy", "1"))) {
            finish();
        }

        ll_headandname_call = (RelativeLayout) findViewById(R.id.ll_headandname_call);
        tv_foreignintro_call = (TextView) findViewById(R.id.tv_foreignintro_call);
        tv_chineseintro_call = (TextView) findViewById(R.id.tv_chineseintro_call);
        ll_callservice_main = (LinearLayout) findViewById(R.id.ll_callservice_main);
        // Swipe toggle: a horizontal move of more than 50 px either way swaps the header for the
        // intro texts. For example, down at x=300 and up at x=200 gives 100 > 50 and toggles. Up
        // at x=280 gives 20, so nothing changes.
        ll_callservice_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //当手指按下的时候
                    downX = event.getX();
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //当手指离开的时候
                    upX = event.getX();
                    upY = event.getY();
                    // Both directions run the same toggle, so left and right swipes behave alike.
                    if (downX - upX > 50) {
                        if (ll_headandname_call.getVisibility() == View.VISIBLE) {
                            ll_headandname_call.setVisibility(View.GONE);
                            tv_foreignintro_call.setVisibility(View.VISIBLE);
                            tv_chineseintro_call.setVisibility(View.VISIBLE);
                        } else {
                            ll_headandname_call.setVisibility(View.VISIBLE);
                            tv_foreignintro_call.setVisibility(View.GONE);
                            tv_chineseintro_call.setVisibility(View.GONE);
                        }
                    } else if (upX - downX > 50) {
                        if (ll_headandname_call.getVisibility() == View.VISIBLE) {
                            ll_headandname_call.setVisibility(View.GONE);
                            tv_foreignintro_call.setVisibility(View.VISIBLE);
                            tv_chineseintro_call.setVisibility(View.VISIBLE);
                        } else {
                            ll_headandname_call.setVisibility(View.VISIBLE);
                            tv_foreignintro_call.setVisibility(View.GONE);
                            tv_chineseintro_call.setVisibility(View.GONE);
                        }
                    }

                }
                // Returning true consumes ACTION_DOWN, which the view needs in order to receive
                // the later ACTION_UP.
                return true;
            }

        });

        ch_time_call = (Chronometer) this.findViewById(R.id.ch_time_call);
        // The %s placeholder is replaced by the elapsed time, so the label shows only the running
        // clock.
        ch_time_call.setFormat("%s");
        ch_time_call.start();//开始计时
        tv_foreignintro_call = (TextView) findViewById(R.id.tv_foreignintro_call);
        // Defaults to "en". A code with no branch below leaves the layout's own text in place.
        String toLang = SharedPrefsUtil.getValue(CallServiceActivity.this, "toLang", "en");
        if (TextUtils.equals(toLang, "en")) {
            tv_foreignintro_call.setText("May\u00a0I\u00a0ask\u00a0you\u00a0something?\u00a0My\u00a0interpreter\u00a0will\u00a0speak\u00a0to\u00a0you.");
        } else if (TextUtils.equals(toLang, "ara")) {
            tv_foreignintro_call.setText("\u0627\u0644\u0633\u0644\u0627\u0645\u00a0\u0639\u0644\u064a\u0643\u0645\u00a0,\u0644\u062f\u064a\u00a0\u0625\u0633\u062a\u0641\u0633\u0627\u0631.\u00a0\u0645\u0646\u00a0\u0641\u0636\u0644\u0643\u00a0\u0647\u0644\u00a0\u064a\u0645\u0643\u0646\u0643\u00a0\u0627\u0644\u062a\u0643\u0644\u0645\u00a0\u0645\u0639\u00a0\u0645\u062a\u0631\u062c\u0645\u064a\u061f");
        } else if (TextUtils.equals(toLang, "de")) {
            tv_foreignintro_call.setText("Ich habe einige Fragen, Könnten Sie bitte mit meinem Dolmetscher kommunizieren?");
        } else if (TextUtils.equals(toLang, "fra")) {
            tv_foreignintro_call.setText("Je voudrais\u00a0m’informer\u00a0de\u00a0qch.,\u00a0s’il\u00a0vous\u00a0plaît,\u00a0pouvez-vous\u00a0parler\u00a0avec\u00a0mon\u00a0interprète?");
        } else if (TextUtils.equals(toLang, "jp")) {
            tv_foreignintro_call.setText("ちょっとお伺いしたい事がありますが、私の通訳担当と話をしても宜しいでしょうか？");
        } else if (TextUtils.equals(toLang, "ru")) {
            tv_foreignintro_call.setText("\u042f\u00a0\u0445\u043e\u0447\u0443\u00a0\u0447\u0442\u043e-\u0442\u043e\u00a0\u0441\u043f\u0440\u043e\u0441\u0438\u0442\u044c,\u00a0\u043f\u043e\u0433\u043e\u0432\u043e\u0440\u0438\u0442\u0435,\u00a0\u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430,\u00a0\u0441\u00a0\u043c\u043e\u0438\u043c\u00a0\u043f\u0435\u0440\u0435\u0432\u043e\u0434\u0447\u0438\u043a\u043e\u043c.\u00a0\u0421\u043f\u0430\u0441\u0438\u0431\u043e.");
        } else if (TextUtils.equals(toLang, "kor")) {
            tv_foreignintro_call.setText("여쭤볼\u00a0게\u00a0좀\u00a0있습니다.\u00a0저의\u00a0통역과\u00a0얘기하십시오.");
        } else if (TextUtils.equals(toLang, "spa")) {
            tv_foreignintro_call.setText("Quería\u00a0hacerle\u00a0una\u00a0consulta.\u00a0Por\u00a0favor,\u00a0\u00a0comuníquese\u00a0con\u00a0mi\u00a0intérprete.");
        } else if (TextUtils.equals(toLang, "pt")) {
            tv_foreignintro_call.setText("Eu\u00a0quero\u00a0te\u00a0perguntar\u00a0uma\u00a0coisa\u00a0e\u00a0minha\u00a0tradução,\u00a0por\u00a0favor");
        }


        iv_endcall_call = (ImageView) findViewById(R.id.iv_endcall_call);
        iv_endcall_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束运行接听界面代码
                FYCall.instance().endCall();
                FYCall.instance().setMuteEnabled(false);
                FYCall.instance().setSpeakerEnabled(false);
                ch_time_call.stop();
                // Moving the base to now makes the timer read zero again if it is restarted.
                ch_time_call.setBase(SystemClock.elapsedRealtime());
                finish();
            }
        });

        iv_mute_off = (ImageView) this.findViewById(R.id.iv_mute_off);
        iv_mute_on = (ImageView) this.findViewById(R.id.iv_mute_on);

        iv_speaker_off = (ImageView) this.findViewById(R.id.iv_speaker_off);
        iv_speaker_on = (ImageView) findViewById(R.id.iv_speaker_on);


        ll_mute_call = (LinearLayout) this.findViewById(R.id.ll_mute_call);
        ll_speaker_call = (LinearLayout) this.findViewById(R.id.ll_speaker_call);

        // Mute gets no click handler until onCallRunning attaches one; setting that listener makes
        // the view clickable again.
        ll_mute_call.setClickable(false);
        ll_speaker_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine's current speaker state decides the direction of the toggle. Each
                // branch restores clickability and flips the icon pair, with the off icon visible
                // while the speaker is off.
                ll_speaker_call.setClickable(false);
                if (FYCall.instance().isSpeakerEnabled()  ) {
                    ll_speaker_call.setClickable(true);
                    //內置式，關閉
                    FYCall.instance().setSpeakerEnabled(false);

                    iv_speaker_off.setVisibility(View.VISIBLE);
                    iv_speaker_on.setVisibility(View.GONE);

                } else {
                    ll_speaker_call.setClickable(true);
                    //扬声器，打开
                    FYCall.instance().setSpeakerEnabled(true);


                    iv_speaker_off.setVisibility(View.GONE);
                    iv_speaker_on.setVisibility(View.VISIBLE);


                }
            }
        });

        // Registered on every onCreate, removed in onDestroy. These callbacks drive cleanup on
        // failure or end and unlock mute once the call runs.
        FYCall.instance().addListener(callListener = new FYCallListener() {
            @Override
            public void onCallFailed(FYError fyError) {
                // Same teardown as the end-call button, including resetting the timer base before
                // closing.
                KLog.i("CallServiceActivity", "onCallFailed+++");
                FYCall.instance().endCall();
                FYCall.instance().setMuteEnabled(false);
                FYCall.instance().setSpeakerEnabled(false);

                ch_time_call.stop();
                ch_time_call.setBase(SystemClock.elapsedRealtime());
                finish();
            }

            @Override
            public void onIncomingCall(String s) {
                // Incoming, outgoing, callback and alerting events are only logged; they change
                // nothing on screen.
                KLog.i("CallServiceActivity", "onIncomingCall+++");

            }

            @Override
            public void onOutgoingCall(String s) {
                KLog.i("CallServiceActivity", "onOutgoingCall+++");
            }

            @Override
            public void onCallRunning(String s) {
                KLog.i("CallServiceActivity", "onCallRunning+++");
                // Unlocks mute once the call is live. Each click reads isMuted() from the engine,
                // sets the opposite, and swaps the icons, so the on icon shows while muted.
                ll_mute_call.setClickable(true);
                ll_mute_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FYCall.instance().isMuted()) {
                            FYCall.instance().setMuteEnabled(false);

                            iv_mute_off.setVisibility(View.VISIBLE);
                            iv_mute_on.setVisibility(View.GONE);
                        } else {
                            FYCall.instance().setMuteEnabled(true);

                            iv_mute_off.setVisibility(View.GONE);
                            iv_mute_on.setVisibility(View.VISIBLE);
                        }


                    }
                });
            }

            @Override
            public void onCallEnd() {
                // The engine ended the call: the same teardown as the end-call button.
                KLog.i("CallServiceActivity", "onCallEnd+++");
                FYCall.instance().setMuteEnabled(false);
                FYCall.instance().setSpeakerEnabled(false);
                ch_time_call.stop();
                finish();
            }

            @Override
            public void onCallbackSuccessful() {
                // Logged only, like onCallbackFailed below.
                KLog.i("CallServiceActivity", "onCallbackSuccessful+++");

            }

            @Override
            public void onCallbackFailed(FYError fyError) {
                KLog.i("CallServiceActivity", "onCallbackFailed+++");
            }

            @Override
            public void onCallAlerting(String s) {
                KLog.i("CallServiceActivity", "onCallAlerting+++");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the listener through the static FYCall.removeListener with the reference stored
        // at registration, before the base class runs its own teardown.
        FYCall.removeListener(callListener);
        super.onDestroy();
    }
}
