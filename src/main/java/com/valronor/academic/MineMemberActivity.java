/*
 * Shows a fixed grid of six membership perks built from three parallel arrays, with a back button
 * that finishes the screen.
 */
package com.valronor.academic;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valronor.academic.adapter.VipRightsAdapter;
import com.valronor.academic.model.VipRightsBean;

import java.util.ArrayList;
import java.util.List;

public class MineMemberActivity extends BaseCompatActivity {

    private LinearLayout mineMemberBack;
    private GridView mineMemberRights;
    private VipRightsAdapter vipRightsAdapter;
    private List<VipRightsBean> vipRightsBeanList;
    /**
     * The three arrays are read by the same index, so entry i of the titles, descriptions and
     * images forms one perk; initData loops over the titles' length, so a shorter description or
     * image array throws.
     */
    private String[] vipRightTitle = {"极速下载","大咖专栏","医学知识","精选推荐","V身份标志","精品视频"};
    private String[] vipRightDesc = {"医学视频极速下载","大咖专栏免费看","医学知识免费学","精选推荐免费看","彰显权威身份","精品视频免费看"};
    private int[] vipRightImage = {R.mipmap.member_rights1,R.mipmap.member_rights2,
            R.mipmap.member_rights3,R.mipmap.member_rights4,R.mipmap.member_rights5,R.mipmap.member_rights6};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_member);

        // initView has to run first, because initData sets the adapter on the grid it finds.
        initView();
        initData();
    }

    private void initView(){
        mineMemberBack = findViewById(R.id.mine_member_back);
        mineMemberBack.setOnClickListener(v->{
            finish();
        });
        mineMemberRights = findViewById(R.id.mine_member_rights);
    }

    private void initData(){
        vipRightsBeanList = new ArrayList<>();
        // Builds one VipRightsBean per title, in order; for example, index 0 pairs member_rights1
        // with the first title and description.
        for(int i=0;i<vipRightTitle.length;i++){
            VipRightsBean vipRightsBean = new VipRightsBean(vipRightImage[i],vipRightTitle[i],vipRightDesc[i]);
            vipRightsBeanList.add(vipRightsBean);
        }
        vipRightsAdapter = new VipRightsAdapter(this,vipRightsBeanList);
        mineMemberRights.setAdapter(vipRightsAdapter);

    }
}
