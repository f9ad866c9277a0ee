/*
 * Captures List<Object> as a runtime type token for Gson to parse cached JSON.
 */
package com.symetor.asia.market.detail.brief.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CompanyInfoPresenter$1 extends TypeToken<List<Object>>
{
    public CompanyInfoPresenter$1() {
    }
}
