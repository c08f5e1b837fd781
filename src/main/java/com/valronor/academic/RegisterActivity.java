/*
 * Registration screen: inflates activity_register and adds a RegisterFragment into the
 * register_fragment container through FragmentUtils.addFragment.
 */
package com.valronor.academic;

import android.os.Bundle;

import com.valronor.academic.fragment.register.RegisterFragment;
import com.valronor.academic.utils.FragmentUtils;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //添加注册页面Fragment
        FragmentUtils.addFragment(getSupportFragmentManager(),new RegisterFragment(),R.id.register_fragment,false,false);
    }

}
