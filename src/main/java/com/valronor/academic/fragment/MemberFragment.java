/*
 * Shows a fixed grid of six membership perks. onCreateView only inflates the layout and finds the
 * GridView. The list and its VipRightsAdapter are built later, in onActivityCreated, and attached
 * to that grid.
 */
package com.valronor.academic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.valronor.academic.R;
import com.valronor.academic.adapter.VipRightsAdapter;
import com.valronor.academic.model.VipRightsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员页面
 */
public class MemberFragment extends Fragment {

    /**
     * Found in onCreateView and only filled in initVipRightsData, so it must be set before that
     * method runs.
     */
    private GridView memberRights;
    private VipRightsAdapter vipRightsAdapter;
    private List<VipRightsBean> vipRightsBeanList;

    public MemberFragment() {
        // Required empty public constructor
    }

    public static MemberFragment newInstance() {
        return new MemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member, container, false);

        memberRights = view.findViewById(R.id.member_rights);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so memberRights is already assigned when the
        // adapter is set on it.
        initVipRightsData();
    }

    private void initVipRightsData() {
        VipRightsBean rights1 = new VipRightsBean(R.mipmap.member_rights1,"极速下载","医学视频极速下载");
        VipRightsBean rights2 = new VipRightsBean(R.mipmap.member_rights2,"大咖专栏","大咖专栏免费看");
        VipRightsBean rights3 = new VipRightsBean(R.mipmap.member_rights3,"医学知识","医学知识免费学");
        VipRightsBean rights4 = new VipRightsBean(R.mipmap.member_rights4,"精选推荐","精选推荐免费看");
        VipRightsBean rights5 = new VipRightsBean(R.mipmap.member_rights5,"V身份标志","彰显权威身份");
        VipRightsBean rights6 = new VipRightsBean(R.mipmap.member_rights6,"精品视频","精品视频免费看");


        // A new list is built on every call, so entries from an earlier pass (for example after
        // the view is recreated) are never carried over; the six items keep the order they are
        // added in.
        vipRightsBeanList = new ArrayList<>();
        vipRightsBeanList.add(rights1);
        vipRightsBeanList.add(rights2);
        vipRightsBeanList.add(rights3);
        vipRightsBeanList.add(rights4);
        vipRightsBeanList.add(rights5);
        vipRightsBeanList.add(rights6);

        // The adapter gets the hosting activity as its context, and the same list that was just
        // filled.
        vipRightsAdapter = new VipRightsAdapter(getActivity(), vipRightsBeanList);
        memberRights.setAdapter(vipRightsAdapter);
    }
}
