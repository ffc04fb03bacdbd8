package com.syverex.herocommunity.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.requirementCheck.ui.RequirementCheckActivity;
import com.syverex.tool.PermissionHandler;

/**
 * Asks for the permissions and the battery-optimisation exemption, and opens the requirement check
 * once all are given.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        findViewById(R.id.permissionBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHandler.checkAllPermission(PermissionActivity.this);
            }
        });
        if (!PermissionHandler.isAllPermissioned(this)) {
            PermissionHandler.checkAllPermission(this);
        }
    }

    /**
     * Also runs on coming back from the permission dialog or the battery settings screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionHandler.isAllPermissioned(this)) {
            startActivity(new Intent(this, RequirementCheckActivity.class));
            finish();
        }
    }
}
