package com.selsarix.anxincow.activity.wxapi;

import com.umeng.weixin.a.a_2;

public class WXEntryActivity extends a_2 {
}
