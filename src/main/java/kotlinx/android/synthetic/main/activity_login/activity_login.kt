// The view properties that kotlin-android-extensions would make for layout activity_login: one per view
// id, typed as the view, found by R.id on the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.belreto.pharmacy.support.ui.widget.base.PharmacyButton
import com.belreto.pharmacy.support.ui.widget.base.PharmacyEditText
import com.belreto.pharmacy.R

val Activity.iv_login_logo: ImageView get() = findViewById<ImageView>(R.id.iv_login_logo)

val Activity.et_login_phone: PharmacyEditText get() = findViewById<PharmacyEditText>(R.id.et_login_phone)

val Activity.et_login_verify: PharmacyEditText get() = findViewById<PharmacyEditText>(R.id.et_login_verify)

val Activity.tv_login_send_verify: TextView get() = findViewById<TextView>(R.id.tv_login_send_verify)

val Activity.btn_login_login: PharmacyButton get() = findViewById<PharmacyButton>(R.id.btn_login_login)

val Activity.btn_login_register: PharmacyButton get() = findViewById<PharmacyButton>(R.id.btn_login_register)
