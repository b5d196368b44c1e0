/*
 * Reports how a third-party registration ends. Only completion carries a result bean.
 */
package com.dy.sport.brand.sinterface;

import com.dy.sport.brand.register.bean.ThirdPartyRegBean;

public interface ThirdPartyRegisterListener {
    void onCompleted(ThirdPartyRegBean regBean);
    void onError();
    void onCancel();
}
