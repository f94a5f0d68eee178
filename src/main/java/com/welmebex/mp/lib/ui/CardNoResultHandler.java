/*
 * Takes the card lookup result for the card-number screen and decides where payment goes next.
 * onResult rejects a null result, certain bank names, a failure status, unverified data and a
 * missing service type, each with a message on the owner screen. Otherwise it builds the agreement
 * dialog, stores the card info in an intent kept on the owner, and switches on the numeric service
 * type. Types 1 and 2 open PEWildPayUI, type 6 picks a verify, pay or info screen from the result
 * code and the KT entry in payData, and type 7 opens quick pay or first asks the user to accept
 * terms in the dialog.
 */
package com.welmebex.mp.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmebex.mp.lib.domain.CardInfo;
import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.request.SignData;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

import org.apache.commons.lang.ArrayUtils;

final class CardNoResultHandler
    implements ResultCallback
{
    /**
     * Agreement dialog, rebuilt on every result that reaches the switch; only the type 7 path
     * shows it, and KcInfoClickListener closes it.
     */
    private Dialog kcDialog;
    private TextView kcInfoView;
    /**
     * Comma-split values of the fifth payData entry in type 7, forwarded under the "isBvs" extra.
     */
    private String kcOptions[];
    final CardNoInputUI owner;

    CardNoResultHandler(CardNoInputUI instance)
    {
        owner = instance;
    }

    @Override
    public final void onResult(Object obj)
    {
        CardInfo cardinfo = (CardInfo)obj;
        // A null result means the lookup produced nothing and is reported as a server error.
        if (cardinfo == null)
        {
            owner.showMessage(owner.getString(R.string.server_error));
            return;
        }
        // A null bankName throws here; the exception is printed and the checks below still run.
        try
        {
            // An empty bank name or either of two fixed values stops the flow with an empty
            // message.
            if (cardinfo.bankName.equals("") || cardinfo.bankName.equals("\u534E\u590F\u94F6\u884C\u5E7F\u5DDE\u5206\u884C") || cardinfo.bankName.equals("\u5E7F\u53D1\u94F6\u884C\u80A1\u4EFD\u6709\u9650\u516C\u53F8"))
            {
                owner.showMessage("");
                return;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        cardinfo.toString();
        CardNoInputUI.logCardInfo();
        // Status "1" is a failure whose server-supplied message is shown as is.
        if ("1".equals(cardinfo.status))
        {
            owner.showMessage(cardinfo.message);
            return;
        }
        if (!cardinfo.verified)
        {
            owner.showMessage(owner.getString(R.string.data_verify_error));
            return;
        }
        // serviceType must be present because the switch below parses it as an int; a non-numeric
        // value would throw NumberFormatException there.
        if (TextUtils.isEmpty(cardinfo.serviceType))
        {
            owner.showMessage(owner.getString(R.string.unknown_error));
            return;
        }
        // The dialog is built on every path past this point, even those that never show it; the
        // owner keeps the buttons and checkbox so KcInfoClickListener can toggle them later.
        kcDialog = new Dialog(owner, R.style.kcDialog);
        View view = ((LayoutInflater)owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.payease_kc_info, null);
        owner.okButton = (Button)view.findViewById(R.id.peBtnOk);
        owner.cancelButton = (Button)view.findViewById(R.id.peBtnCancle);
        owner.checkBox = (ImageView)view.findViewById(R.id.peIvBox);
        kcInfoView = (TextView)view.findViewById(R.id.peTvKcInfo);
        // Each of the four views gets its own listener, all sharing the same dialog, and
        // KcInfoClickListener tells them apart by view id.
        owner.okButton.setOnClickListener(new KcInfoClickListener(owner, kcDialog));
        owner.cancelButton.setOnClickListener(new KcInfoClickListener(owner, kcDialog));
        owner.checkBox.setOnClickListener(new KcInfoClickListener(owner, kcDialog));
        kcInfoView.setOnClickListener(new KcInfoClickListener(owner, kcDialog));
        // OK starts disabled and is enabled only when the checkbox is ticked.
        owner.okButton.setEnabled(false);
        kcInfoView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        kcInfoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        kcDialog.setTitle(null);
        kcDialog.setContentView(view);
        // Back cannot close the dialog; only its buttons can.
        kcDialog.setCancelable(false);
        // A fresh intent per result, kept on the owner because KcInfoClickListener starts it later
        // when the user agrees.
        owner.intent = new Intent();
        owner.intent.putExtra("cardInfo", cardinfo);
        switch (Integer.parseInt(cardinfo.serviceType))
        {
        case 0:
            owner.showMessage(owner.getString(R.string.undefined_service));
            return;

        case 1:
        {
            owner.intent.setClass(owner, PEWildPayUI.class);
            // The order detail that started the owner screen is forwarded under "ordta".
            OrderDetail detail = (OrderDetail)owner.getIntent().getSerializableExtra("orderDetail");
            owner.intent.putExtra("ordta", detail);
            owner.startActivity(owner.intent);
            return;
        }

        case 2:
            owner.intent.setClass(owner, PEWildPayUI.class);
            // Type 2 also passes the identity fields typed on the owner screen, plus the "moto"
            // marker.
            owner.intent.putExtra("moto", "moto");
            owner.intent.putExtra("v_idtype", owner.cardType);
            owner.intent.putExtra("v_idnumber", owner.idNumberEdit.getText().toString());
            owner.intent.putExtra("v_idname", owner.nameEdit.getText().toString());
            owner.intent.putExtra("v_idcountry", owner.country);
            owner.intent.putExtra("v_idaddress", owner.addressEdit.getText().toString());
            owner.intent.putExtra("", owner.phoneEdit.getText().toString());
            owner.intent.putExtra("v_idtypeString", owner.cardTypeEdit.getText().toString());
            owner.intent.putExtra("v_idcountryString", owner.addressEdit.getText().toString());
            owner.startActivity(owner.intent);
            return;

        case 3:
            owner.showMessage(owner.getString(R.string.unsupport_payment));
            return;

        case 4:
            owner.showMessage(owner.getString(R.string.undefined_service));
            return;

        case 5:
            owner.showMessage(owner.getString(R.string.undefined_service));
            return;

        case 6:
        {
            // payData holds '|'-separated "key=v1,v2,..." entries
            SignData signdata = new SignData();
            // A null payData leaves parts empty, so no options are set; code 14 still proceeds,
            // and every other code ends in an error message below.
            String parts[] = cardinfo.payData == null ? new String[0] : cardinfo.payData.split("\\|");
            for (int i = 0; i < parts.length; i++)
            {
                // Entries are matched by substring, so each entry feeds the first of KC, ZF, BV,
                // KT it contains; for example "KC=A,B" gives firstOptions {"A","B"}, and an entry
                // with no "=" throws and leaves the field null.
                if (parts[i].contains("KC"))
                {
                    try
                    {
                        signdata.firstOptions = parts[i].split("=")[1].split(",");
                    }
                    catch (Exception exception)
                    {
                        signdata.firstOptions = null;
                        exception.printStackTrace();
                    }
                } else if (parts[i].contains("ZF"))
                {
                    try
                    {
                        signdata.secondOptions = parts[i].split("=")[1].split(",");
                    }
                    catch (Exception exception)
                    {
                        signdata.secondOptions = null;
                        exception.printStackTrace();
                    }
                } else if (parts[i].contains("BV"))
                {
                    signdata.thirdOptions = parts[i].split("=")[1].split(",");
                } else if (parts[i].contains("KT"))
                {
                    try
                    {
                        // Only the first value of the KT entry becomes the status, so "KT=0,x"
                        // gives "0".
                        signdata.status = parts[i].split("=")[1].split(",")[0];
                    }
                    catch (Exception exception)
                    {
                        signdata.status = null;
                        exception.printStackTrace();
                    }
                }
            }
            // Code 14 ignores the parsed options and opens the verify screen with a fixed list of
            // three keys and the "jjk" flag set.
            if ("14".equals(cardinfo.code))
            {
                owner.intent.setClass(owner, PEUpmpPayVerifyUI.class);
                owner.intent.putExtra("jjk", true);
                String quickItems[] = {
                    "CN", "CP", "MN"
                };
                owner.intent.putExtra("kcs", quickItems);
                owner.startActivity(owner.intent);
                return;
            }
            // Only codes 21 and 22 go on to use the parsed status; code 31 opens the info screen
            // and any other code is an error.
            if (!"21".equals(cardinfo.code) && !"22".equals(cardinfo.code))
            {
                if ("31".equals(cardinfo.code))
                {
                    owner.intent.setClass(owner, PEUpopInfoUI.class);
                    owner.startActivity(owner.intent);
                    return;
                } else
                {
                    owner.showMessage(owner.getString(R.string.undefined_service));
                    return;
                }
            }
            if (cardinfo.payData == null)
            {
                owner.showMessage(owner.getString(R.string.undefined_service));
                return;
            }
            String status = signdata.status;
            String firstOptions[] = signdata.firstOptions;
            String secondOptions[] = signdata.secondOptions;
            (new StringBuilder("")).append(status).append("\t 0\u672A\u9A8C\u8BC1\uFF0C1\u5DF2\u9A8C\u8BC1\u901A\u8FC7");
            CardNoInputUI.logCardInfo();
            // Status "0" opens the verify screen with the KC options, "1" opens the pay screen
            // with the ZF options, and any other value, including null, is an error.
            if ("0".equals(status))
            {
                owner.intent.setClass(owner, PEUpmpPayVerifyUI.class);
                owner.intent.putExtra("kcs", firstOptions);
                owner.startActivity(owner.intent);
                return;
            }
            if ("1".equals(status))
            {
                owner.intent.setClass(owner, PEUpmpPayUI.class);
                owner.intent.putExtra("zfs", secondOptions);
                owner.startActivity(owner.intent);
                return;
            } else
            {
                owner.showMessage(owner.getString(R.string.undefined_service));
                return;
            }
        }

        case 7:
        {
            // Type 7 parses payData through KeyUtils; a null result is reported as an undefined
            // service.
            SignData signdata = KeyUtils.getSignData(cardinfo.payData);
            if (signdata == null)
            {
                owner.showMessage(owner.getString(R.string.undefined_service));
                return;
            }
            String status = signdata.status;
            String firstOptions[] = signdata.firstOptions;
            String secondOptions[] = signdata.secondOptions;
            String parts[] = cardinfo.payData.split("\\|");
            boolean isBvs;
            try
            {
                // the fifth entry says whether the bank sends the SMS code itself (isBvs)
                kcOptions = parts[4].substring(parts[4].indexOf("=") + 1).split(",");
                // isBvs is true when the first value after "=" is non-empty; for "X=1,2" kcOptions
                // is {"1","2"} and isBvs is true, while fewer than five entries throws and makes
                // it false.
                if (kcOptions != null && kcOptions.length > 0)
                {
                    String first = kcOptions[0];
                    isBvs = first != null && !first.isEmpty() && first.length() > 0;
                } else
                {
                    isBvs = false;
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                isBvs = false;
            }
            // When isBvs is false, an empty option is appended to secondOptions unless one is
            // already there, so {"A"} becomes {"A",""}.
            if (!isBvs)
            {
                boolean hasEmptyOption = false;
                try
                {
                    for (int index = 0; index < secondOptions.length; index++)
                    {
                        if (secondOptions[index].equals(""))
                        {
                            hasEmptyOption = true;
                        }
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                if (!hasEmptyOption)
                {
                    secondOptions = (String[])ArrayUtils.add(secondOptions, "");
                }
            }
            (new StringBuilder("")).append(status).append("\t 0 \u672A\u5F00\u901A\uFF0C1 \u5DF2\u5F00\u901A\uFF0C3 \u5F00\u901A\u5931\u8D25");
            CardNoInputUI.logCardInfo();
            // The fifth-entry values go along under "isBvs" on every type 7 destination.
            owner.intent.putExtra("isBvs", kcOptions);
            // Statuses 0, 2 and 3 fall through to the agreement step below; 1 opens quick pay
            // directly; anything else, including null, is an error.
            if (!"0".equals(status) && !"3".equals(status) && !"2".equals(status))
            {
                if ("1".equals(status))
                {
                    owner.intent.putExtra("quickzfs", secondOptions);
                    owner.intent.setClass(owner, PEQuickPayUI.class);
                    owner.startActivity(owner.intent);
                    return;
                } else
                {
                    owner.showMessage(owner.getString(R.string.undefined_service));
                    return;
                }
            }
            // With more than one KC option, the extras are staged on the owner's intent and the
            // dialog is shown, so PEQuickKCUI opens only after the user ticks the box and presses
            // OK; with zero or one option, quick pay opens at once.
            if (firstOptions != null && firstOptions.length > 1)
            {
                owner.intent.putExtra("quickkts", firstOptions);
                owner.intent.putExtra("idName", owner.nameEdit.getText().toString());
                owner.intent.putExtra("idType", owner.cardType);
                owner.intent.putExtra("idNumber", owner.idNumberEdit.getText().toString());
                owner.intent.setClass(owner, PEQuickKCUI.class);
                kcDialog.show();
                return;
            } else
            {
                owner.intent.putExtra("quickzfs", secondOptions);
                owner.intent.setClass(owner, PEQuickPayUI.class);
                owner.startActivity(owner.intent);
                return;
            }
        }

        default:
            owner.showMessage(owner.getString(R.string.undefined_service));
            return;
        }
    }
}
