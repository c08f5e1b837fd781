/*
 * Hosts the forgot-password flow by placing a new ForgetPswFragment into the forget_psw_fragment
 * container as soon as the layout is set.
 */
package com.valronor.academic;

import android.os.Bundle;

import com.valronor.academic.fragment.forgetpsw.ForgetPswFragment;
import com.valronor.academic.utils.FragmentUtils;

public class ForgetPswActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        FragmentUtils.addFragment(getSupportFragmentManager(), new ForgetPswFragment(), R.id.forget_psw_fragment, false, false);
    }
}
