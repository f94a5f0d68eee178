package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 卡类型信息
 */
public class CardBinInfo implements Serializable {

}
