/*
 * Shows a language picker dialog whose nine rows each pair a clickable layout with a radio-style
 * icon, and keeps the chosen language code in SharedPrefsUtil under the key "toLang". The
 * constructor inflates the layout and marks the icon of the stored code, falling back to "en" when
 * nothing is stored. Each row click clears the icon of the code currently stored, saves its own
 * code and then marks its own icon. The picked code is saved at the moment of the click, and the
 * dialog stays open until cancel is pressed.
 */
package com.privimex.app.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privimex.app.R;
import com.privimex.app.utils.SharedPrefsUtil;

public class MyDialog extends Dialog {
    /**
     * Each language has one row and one icon; the row takes the click and the icon shows whether
     * that language's code is the stored one.
     */
    private final RelativeLayout rl_eng;
    private final ImageView iv_eng;

    private final RelativeLayout rl_kor;
    private final ImageView iv_kor;

    private final RelativeLayout rl_ger;
    private final ImageView iv_ger;

    private final RelativeLayout rl_jap;
    private final ImageView iv_jap;

    private final RelativeLayout rl_ru;
    private final ImageView iv_ru;

    private final RelativeLayout rl_ara;
    private final ImageView iv_ara;

    private final RelativeLayout rl_fra;
    private final ImageView iv_fra;

    private final RelativeLayout rl_spa;
    private final ImageView iv_spa;

    private final RelativeLayout rl_pt;
    private final ImageView iv_pt;

    /**
     * Closes the dialog; it is the only control here that dismisses it.
     */
    private final ImageButton bt_cancel;

    /**
     * The theme argument is not passed on; the dialog is always built with R.style.MyDialog.
     */
    public MyDialog(Context context, int theme) {
        super(context, R.style.MyDialog);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every findViewById below searches this layout, so the layout must be set first.
        setContentView(R.layout.ll_dialog_langue);



        // The icons must be looked up before markStoredLanguage runs, because it sets an image on
        // one of them.
        iv_eng = findViewById(R.id.iv_eng);
        iv_kor = findViewById(R.id.iv_kor);
        iv_ger = findViewById(R.id.iv_ger);
        iv_jap = findViewById(R.id.iv_jap);
        iv_ru = findViewById(R.id.iv_ru);
        iv_ara = findViewById(R.id.iv_ara);
        iv_fra = findViewById(R.id.iv_fra);
        iv_spa = findViewById(R.id.iv_spa);
        iv_pt = findViewById(R.id.iv_pt);

        // Runs once at construction; with no saved value the default "en" marks English, and a
        // saved code outside the nine known ones marks no icon.
        markStoredLanguage();

        rl_eng = findViewById(R.id.rl_eng);
        rl_eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before putValue, because it reads the old code from preferences to know
                // which icon to clear. Example: stored "ru", user taps Korean: iv_ru goes to
                // radio_btn_def_1, "kor" is saved, and iv_kor gets radio_btn_sel_1. Swapping the
                // order would clear the Korean icon and leave Russian still marked.
                unmarkStoredLanguage();
                // These code strings must match the ones compared in unmarkStoredLanguage and
                // markStoredLanguage exactly. A code missing there is never shown as selected or
                // cleared.
                SharedPrefsUtil.putValue(getContext(), "toLang", "en");
                // The new icon is set directly rather than through markStoredLanguage, which would
                // read the same value just saved.
                iv_eng.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });

        rl_kor = findViewById(R.id.rl_kor);
        rl_kor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "kor");
                iv_kor.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });

        rl_ger = findViewById(R.id.rl_ger);
        rl_ger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "de");
                iv_ger.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });
        rl_jap = findViewById(R.id.rl_jap);
        rl_jap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "jp");
                iv_jap.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });
        rl_ru = findViewById(R.id.rl_ru);
        rl_ru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "ru");
                iv_ru.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });
        rl_ara = findViewById(R.id.rl_ara);
        rl_ara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "ara");
                iv_ara.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });
        rl_fra = findViewById(R.id.rl_fra);
        rl_fra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "fra");
                iv_fra.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });
        rl_spa = findViewById(R.id.rl_spa);
        rl_spa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "spa");
                iv_spa.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });
        rl_pt = findViewById(R.id.rl_pt);
        rl_pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkStoredLanguage();
                SharedPrefsUtil.putValue(getContext(), "toLang", "pt");
                iv_pt.setImageResource(R.drawable.radio_btn_sel_1);
            }
        });


        // The language is already saved by the row click, so dismissing here does not undo a
        // choice.
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Resets the icon of the stored code to the unselected drawable, reading preferences with "en"
     * as the default. Only one icon is touched, so the screen stays correct only while at most one
     * icon is marked, which the click handlers keep by calling this before marking a new one.
     */
    protected void unmarkStoredLanguage() {
        String lang = SharedPrefsUtil.getValue(getContext(), "toLang", "en");
        // Codes are matched with exact, case-sensitive equals; "EN" or "ko" would match no branch
        // and clear nothing.
        if (lang.equals("en")) {
            iv_eng.setImageResource(R.drawable.radio_btn_def_1);
        } else if (lang.equals("kor")) {
            iv_kor.setImageResource(R.drawable.radio_btn_def_1);
        } else if (lang.equals("de")) {
            iv_ger.setImageResource(R.drawable.radio_btn_def_1);
        } else if (lang.equals("jp")) {
            iv_jap.setImageResource(R.drawable.radio_btn_def_1);
        } else if (lang.equals("ru")) {
            iv_ru.setImageResource(R.drawable.radio_btn_def_1);
        } else if (lang.equals("ara")) {
            iv_ara.setImageResource(R.drawable.radio_btn_def_1);
        } else if (lang.equals("fra")) {
            iv_fra.setImageResource(R.drawable.radio_btn_def_1);
        }
        else if (lang.equals("spa")) {
            iv_spa.setImageResource(R.drawable.radio_btn_def_1);
        }else if (lang.equals("pt")) {
            iv_pt.setImageResource(R.drawable.radio_btn_def_1);
        }
    }

    /**
     * Sets the stored code's icon to the selected drawable and leaves the other eight as they are;
     * it does not clear any icon itself.
     */
    protected void markStoredLanguage() {
        String lang = SharedPrefsUtil.getValue(getContext(), "toLang", "en");
        // Same code-to-icon mapping as unmarkStoredLanguage; a code added to one chain but not the
        // other would be marked but never cleared, or the reverse.
        if (lang.equals("en")) {
            iv_eng.setImageResource(R.drawable.radio_btn_sel_1);
        } else if (lang.equals("kor")) {
            iv_kor.setImageResource(R.drawable.radio_btn_sel_1);
        } else if (lang.equals("de")) {
            iv_ger.setImageResource(R.drawable.radio_btn_sel_1);
        } else if (lang.equals("jp")) {
            iv_jap.setImageResource(R.drawable.radio_btn_sel_1);
        } else if (lang.equals("ru")) {
            iv_ru.setImageResource(R.drawable.radio_btn_sel_1);
        } else if (lang.equals("ara")) {
            iv_ara.setImageResource(R.drawable.radio_btn_sel_1);
        } else if (lang.equals("fra")) {
            iv_fra.setImageResource(R.drawable.radio_btn_sel_1);
        }
        else if (lang.equals("spa")) {
            iv_spa.setImageResource(R.drawable.radio_btn_sel_1);
        }else if (lang.equals("pt")) {
            iv_pt.setImageResource(R.drawable.radio_btn_sel_1);
        }
    }

}
