/*
 * Debug menu that inflates a four-button layout and wires each button to open one hardware screen:
 * the fat report, the pillow report, the skin report or the V2 health-risk alert. It keeps no
 * state. Each tap pushes a new activity and leaves this menu on the back stack.
 */
package com.cynelin.cosmetology.modular_hardware.debug

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.FatReportActivity
import com.cynelin.cosmetology.modular_hardware.healthrisk.HealthRiskAlertV2Activity
import com.cynelin.cosmetology.modular_hardware.pillow.PillowReportActivity
import com.cynelin.cosmetology.modular_hardware.skin.SkinReportActivity

class HardwareDebugLaunchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout must define fatBtn, pillowBtn, skinBtn and riskBtn for the lookups below.
        setContentView(R.layout.modular_hardware_acitivty_debug_launch)

        val fatBtn = findViewById<Button>(R.id.fatBtn)
        fatBtn.onClick {
            // Inside the click lambda, this still refers to the activity, so it serves as the
            // Intent's context.
            startActivity(Intent(this, FatReportActivity::class.java))
        }

        val pillowBtn = findViewById<Button>(R.id.pillowBtn)
        pillowBtn.onClick {
            startActivity(Intent(this, PillowReportActivity::class.java))
        }

        val skinBtn = findViewById<Button>(R.id.skinBtn)
        skinBtn.onClick {
            startActivity(Intent(this, SkinReportActivity::class.java))
        }
        
        val riskBtn = findViewById<Button>(R.id.riskBtn)
        riskBtn.onClick {
            startActivity(Intent(this, HealthRiskAlertV2Activity::class.java))
        }
    }
}
