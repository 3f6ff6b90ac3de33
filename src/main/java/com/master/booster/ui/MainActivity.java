/*
 * Keeps three tab fragments added to one container under the tags tab0 to tab2. It switches
 * between them by showing one and hiding the others, so hidden tabs keep their views. The selected
 * index is saved in the instance state and restored on recreation. The agreement dialog opens on
 * every create until AppSettings reports it accepted.
 */
package com.master.booster.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.AgreementDialog;
import app.booster.util.AppSettings;
import app.booster.util.BaseActivity;
import app.booster.util.MainpageFragment;
import app.booster.util.MoreFragment;
import app.booster.util.ToolsFragment;

/**
 * The launcher screen: the main page, Tools and More, one fragment per tab, switched by the tab
 * bar. All three stay added and the hidden ones keep their state. A launch before the agreement
 * is accepted shows the agreement dialog over it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.start_tab_home, R.id.start_tab_tools, R.id.start_tab_more};
    private final Fragment[] fragments = new Fragment[3];
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // Looks the fragments up by tag, so a recreated activity reuses the restored ones
            // instead of adding a second set.
            fragments[i] = fragmentManager.findFragmentByTag("tab" + i);
        }
        // After a restart the fragment manager has brought the three fragments back.
        if (fragments[0] == null) {
            fragments[0] = MainpageFragment.newInstance();
            fragments[1] = ToolsFragment.newInstance();
            fragments[2] = MoreFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                // The tag given here is the one looked up above; if the two drift apart, a second
                // set of fragments is added after each restart.
                transaction.add(R.id.start_content, fragments[i], "tab" + i);
            }
            transaction.commit();
        }
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // A fresh start opens tab 0; after recreation the index saved in onSaveInstanceState is
        // selected again.
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
        if (!AppSettings.getInstance(this).isAgreementAccepted()) {
            new AgreementDialog(this).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is matched against TAB_IDS to find its index, which also indexes
        // fragments.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // Marks only the chosen tab's bar view as selected, in the same pass that shows or
            // hides each fragment.
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        transaction.commit();
    }
}
