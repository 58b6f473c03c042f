/*
 * Collects an email and password, checks on tap that neither is empty, switches the screen to its
 * loading state and passes both strings to Api().login. onCreate stores the activity in a
 * companion field and then binds its views in find(), which must run after setContentView so
 * findViewById can resolve them. loadingView swaps the progress bar and the login button, and it
 * is public, so code holding the instance can restore the button.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.belvetec.ang.R
import com.belvetec.ang.extension.toast
import com.belvetec.ang.mmd.Api
import com.belvetec.ang.util.Utils

import mehdi.sakout.fancybuttons.FancyButton

class LoginActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var editMail:EditText
    lateinit var editPass:EditText
    lateinit var btnLogin: FancyButton
    lateinit var progressbar:ProgressBar
    lateinit var txtSubscription:TextView

    companion object{
        /**
         * Reassigned on every onCreate to the newest activity. Reading it before any LoginActivity
         * has been created throws UninitializedPropertyAccessException.
         */
        lateinit var instance : LoginActivity
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.activity_login)
        super.onCreate(savedInstanceState)
        instance = this

        find()
    }
    private fun find(){
        editMail = findViewById(R.id.editMail)
        editPass = findViewById(R.id.editPass)
        btnLogin = findViewById(R.id.btnLogin)
        progressbar = findViewById(R.id.progressbar)
        txtSubscription = findViewById(R.id.txtSubscription)

        btnLogin.setOnClickListener(this)
        txtSubscription.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v){
            btnLogin -> {
                // Only empty fields are rejected, so a field holding just spaces passes and is
                // sent as typed.
                if (editMail.text.isNullOrEmpty() || editPass.text.isNullOrEmpty()){
                    toast(this, "لطفا فیلد های مورد نظر را پر کنید!")
                }else{
                    // The button is hidden before the request starts, so it cannot be tapped again
                    // while loading.
                    loadingView(true)
                    Api().login(editMail.text.toString(), editPass.text.toString())
                }
            }
            txtSubscription -> {
                Utils.openUri(this, "https://t.me/example_channel")
            }
        }
    }

    /**
     * Passing true shows the progress bar and hides the button, and false does the reverse, so
     * only one of the two is visible at a time.
     */
    fun loadingView(load: Boolean){
        progressbar.visibility = if (load) View.VISIBLE else View.GONE
        btnLogin.visibility = if (load) View.GONE else View.VISIBLE
    }

}
