/*
 * First step of password recovery. The next-step button swaps a CreatePswFragment into the
 * container R.id.forget_psw_fragment through FragmentUtils.replaceFragment. The back icon instead
 * closes the whole hosting activity. Views are looked up in onCreateView and wired in
 * onActivityCreated, so the fields are set before any listener can use them.
 */
package com.valronor.academic.fragment.forgetpsw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valronor.academic.R;
import com.valronor.academic.utils.FragmentUtils;

/**
 * @Description: 忘记密码界面
 */
public class ForgetPswFragment extends Fragment {

    private Button forgetNextStep;
    private ImageView forgetPswBack;

    public ForgetPswFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_psw,null);
        forgetNextStep = view.findViewById(R.id.forget_next_step);
        forgetPswBack = view.findViewById(R.id.forget_psw_back);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each tap builds a fresh CreatePswFragment and passes true as the last argument to
        // replaceFragment. The container id must exist in the hosting activity's layout.
        forgetNextStep.setOnClickListener(view -> FragmentUtils.replaceFragment(
                getActivity().getSupportFragmentManager(),new CreatePswFragment(),R.id.forget_psw_fragment,true));
        // Finishing the activity leaves the recovery flow in one step, whatever fragments are
        // stacked inside it.
        forgetPswBack.setOnClickListener(view -> getActivity().finish());
    }
}
