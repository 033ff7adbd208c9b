/*
 * Base fragment that, on creation, caches its host activity and that activity's resources, then
 * runs two empty hooks in a fixed order so subclasses can restore saved state before building
 * their data; the goActivity helpers start another activity from the cached host with at most one
 * extra.
 */
package com.vellatec.platform.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

public class BaseFragment extends Fragment {

    protected FragmentActivity mActivity = null;
    protected Resources resources = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is captured here, so the goActivity helpers and subclass code depend on
        // onCreate having run; before that they see null.
        mActivity = getActivity();
        resources = mActivity.getResources();
        // The restore hook runs before initCreateData, so subclass setup can rely on restored
        // values; savedInstanceState is null on a first creation.
        initSavedInstanceStateData(savedInstanceState);
        initCreateData();

    }
    public void initSavedInstanceStateData(Bundle savedInstanceState){


    }

    public void initCreateData(){

    }
    protected void goActivity(Class<?> clazz){
        Intent intent = new Intent(mActivity,clazz);
        startActivity(intent);
    }

    protected void goActivity(Class<?> clazz,String key,int value){
        Intent intent = new Intent(mActivity,clazz);
        intent.putExtra(key,value);
        startActivity(intent);
    }
    protected void goActivity(Class<?> clazz,String key,String value){
        Intent intent = new Intent(mActivity,clazz);
        intent.putExtra(key,value);
        startActivity(intent);
    }
    protected void goActivity(Class<?> clazz,String key,Serializable value){
        Intent intent = new Intent(mActivity,clazz);
        intent.putExtra(key,value);
        startActivity(intent);
    }
}
