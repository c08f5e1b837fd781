/*
 * Shows the new-password screen and wires only its back icon, which hands the activity's fragment
 * manager to FragmentUtils.popFragment. The icon is found when the view is built and gets its
 * listener once the activity exists, so onCreateView must run first.
 */
package com.valronor.academic.fragment.forgetpsw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valronor.academic.R;
import com.valronor.academic.utils.FragmentUtils;

/**
 * @Description: 创建新密码界面
 */
public class CreatePswFragment extends Fragment {

    private ImageView createPswBack;

    public CreatePswFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied
        // to the returned view.
        View view = inflater.inflate(R.layout.fragment_create_psw,null);
        createPswBack = view.findViewById(R.id.create_psw_back);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is read when the click happens, not when the listener is set, so the pop
        // uses whichever activity hosts the fragment at that moment.
        createPswBack.setOnClickListener(
                view -> FragmentUtils.popFragment(getActivity().getSupportFragmentManager()));
    }
}
