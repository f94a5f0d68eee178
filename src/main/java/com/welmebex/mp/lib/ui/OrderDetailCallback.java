/*
 * Turns an order status query into the result screen's state. Status "0" with pstatus "2" sets
 * payStatus 5 (unknown) and pstatus "1" sets 2 (success). Any other pstatus, or a non-zero status,
 * shows the server's pstring and sets 1 (failure). The switch then sets the icon and text, and for
 * 5 also shows the unknown hint.
 */
package com.welmebex.mp.lib.ui;

import android.view.View;

import com.welmebex.mp.lib.domain.OrderDetail;
import com.welmebex.mp.lib.utils.PayConfig;
import com.welmebex.mp.pay.R;

final class OrderDetailCallback
    implements ResultCallback
{
    final PEPayResultUI owner;

    OrderDetailCallback(PEPayResultUI pepayresultui)
    {
        owner = pepayresultui;
    }

    @Override
    public final void onResult(Object obj)
    {
        OrderDetail detail = (OrderDetail)obj;
        if ("0".equals(detail.getStatus()))
        {
            String pstatus = detail.getPstatus();
            if ("2".equals(pstatus))
            {
                owner.payStatus = 5;
            } else if ("1".equals(pstatus))
            {
                owner.payStatus = 2;
            } else
            {
                owner.showResultMessage(detail.getPstring());
                owner.payStatus = 1;
            }
        } else
        {
            owner.showResultMessage(detail.getPstring());
            owner.payStatus = 1;
        }
        switch (owner.payStatus)
        {
        case 1:
            owner.statusIcon.setBackgroundResource(R.drawable.payease_fail);
            owner.statusText.setText(R.string.pay_failed);
            break;

        case 2:
            owner.statusIcon.setBackgroundResource(R.drawable.payease_success);
            owner.statusText.setText(R.string.pay_success);
            break;

        case 5:
            owner.statusIcon.setBackgroundResource(R.drawable.payease_what);
            owner.statusText.setText(R.string.pay_unknown);
            owner.unknownHint.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
        // Amount and order id are read from the global PayConfig.orderDetail, not from the queried
        // detail.
        owner.amountView.setText(PayConfig.orderDetail.getAmount());
        owner.orderIdView.setText(PayConfig.orderDetail.getOid());
    }
}
