/*
 * Lets the user provide a playlist share link by typing it, scanning a QR code with the camera, or
 * decoding one from a gallery image, and then opens the import list screen with that link.
 * onCreate gets the view model and then calls initview to wire up the buttons. The scan button
 * opens the configured scanner, and its callbacks write the result into the link field. A picked
 * image goes through onSelectData to decodeImage, which loads a bitmap and reads it in a coroutine
 * before returning to the UI thread. When the list screen, started with request code 2, returns
 * RESULT_OK, this screen passes RESULT_OK on and closes.
 */
package com.pelnevex.musicassistant.uimodule.activities.importsongs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.viewmodelmodule.ImportSongsViewModel

import java.io.IOException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.devilsen.czxing.Scanner
import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.code.BarcodeReader
import me.devilsen.czxing.util.BarCodeUtil
import me.devilsen.czxing.view.ScanActivityDelegate

class ImportSongsTutorialActivity:AppCompatActivity() {
    /**
     * Assigned in onCreate before initview runs, so the click handlers can rely on it being set.
     */
    lateinit var importSongsViewModel: ImportSongsViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_songs_tutorial)
        // Because the provider is scoped to this activity, the same view model instance is kept
        // across configuration changes.
        importSongsViewModel= ViewModelProvider(this).get(ImportSongsViewModel::class.java)
        initview()
    }

    private fun initview(){
        findViewById<TextView>(R.id.pagetitle).text=getString(R.string.importsongstitle)
        findViewById<ImageView>(R.id.backbtn).setOnClickListener {
            onBackPressed()
        }
        findViewById<EditText>(R.id.linkinput).setOnClickListener {
            // Tapping the link field scrolls the tutorial to its end.
            findViewById<NestedScrollView>(R.id.tutorialscrol).fullScroll(View.FOCUS_DOWN)
        }
        findViewById<ImageView>(R.id.qrcodescan).setOnClickListener {
            initQrcodeinterface()
        }
        findViewById<RelativeLayout>(R.id.importsonglist).setOnClickListener {
            // Only an exactly empty field counts as missing, so text made only of spaces passes
            // and gets sent on.
            if (findViewById<EditText>(R.id.linkinput).text.toString()==""){
                runOnUiThread {
                    Toast.makeText(this,getString(R.string.qrcodelinkemptyerror),Toast.LENGTH_LONG).show()
                }
            }else {
                // Request code 2 is the one onActivityResult checks to close this screen after the
                // list screen succeeds. The same field text is sent both as the "sharelink" extra
                // and to obtainImportSongs.
                this.startActivityForResult(Intent(this, ImportSongsListActivity::class.java).apply {
                    putExtra("sharelink",findViewById<EditText>(R.id.linkinput).text.toString())
                }, 2)
                importSongsViewModel.obtainImportSongs(findViewById<EditText>(R.id.linkinput).text.toString())
            }
        }
    }

    private fun initQrcodeinterface(){
        // The three colours are passed in this order to setScanLineColors.
        val lineColorArrays = listOf(
            resources.getColor(R.color.colorAccent),
            resources.getColor(R.color.colorplay),
            resources.getColor(R.color.colorAccent),
        )
        Scanner.with(this)
            // 设置扫描框的颜色
            .setBorderColor(resources.getColor(R.color.colorplay))
            // 设置扫描框的边长
            .setBorderSize(BarCodeUtil.dp2px(this, 200f))
            // 设置扫描框的脚的颜色
            .setCornerColor(resources.getColor(R.color.colorplay))
            // 设置扫描模式
            .setScanMode(2)
            // 设置扫描框顶部的文字
            .setTitle(getString(R.string.importplaylist))
            // 设置是否能选择照片进行识别二维码
            .showAlbum(true)
            // 设置顶部提示
            .setScanNoticeText("扫描歌单二维码")
            // 设置扫描线的颜色
            .setScanLineColors(lineColorArrays)
            // 选择扫描图片中的结果
            .setOnClickAlbumDelegate(object : ScanActivityDelegate.OnClickAlbumDelegate {
                override fun onClickAlbum(activity: Activity?) {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    // Request code 1 marks the gallery pick, and onSelectData handles only that
                    // code. The !! throws if the scanner passes a null activity.
                    activity!!.startActivityForResult(intent, 1)
                }

                // Any other request code, or a pick with null data, is ignored and leaves the link
                // field unchanged.
                override fun onSelectData(requestCode: Int, data: Intent?) {
                    //当请求码为1时，返回为选择的图片
                    if (requestCode == 1) {
                        if (data != null) {
                            decodeImage(data)
                        }
                    }
                }
            })
            // 设置回调
            .setOnScanResultDelegate(object : ScanActivityDelegate.OnScanDelegate {
                override fun onScanResult(activity: Activity?, result: String?, format: BarcodeFormat?) {
                    // A successful camera scan replaces whatever link was already typed in the
                    // field.
                    findViewById<EditText>(R.id.linkinput).setText(result)
                    runOnUiThread {
                        Toast.makeText(this@ImportSongsTutorialActivity,getString(R.string.qrcodereadsuccess),Toast.LENGTH_LONG).show()
                    }
                }
            })
            .start()
    }

    private fun decodeImage(data: Intent) {
        val uri = data.data
        if (uri != null) {
            var bmp:Bitmap? = null
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // This query fetches only the DATA column, and only to log it. If the cursor is null,
            // the column is missing or there is no first row, nothing is logged, and use closes
            // the cursor either way.
            contentResolver.query(uri, proj, null, null, null)?.use { actualImageCursor ->
                val actual_image_column_index = actualImageCursor.getColumnIndex(proj[0])
                if (actualImageCursor.moveToFirst() && actual_image_column_index >= 0)
                    Log.d("thepic:::", actualImageCursor.getString(actual_image_column_index) ?: "")
            }

            // From API 28 the bitmap is decoded with ImageDecoder, and older versions fall back to
            // the deprecated MediaStore call. In both paths an IOException is printed and bmp
            // stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(applicationContext.contentResolver, uri)
                try {
                    bmp = ImageDecoder.decodeBitmap(source)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    @Suppress("DEPRECATION")
                    bmp = MediaStore.Images.Media.getBitmap(applicationContext.contentResolver, uri)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The barcode read runs in a coroutine off the main thread. Every view or toast change
            // is posted back with runOnUiThread.
            GlobalScope.launch {
                val result = BarcodeReader.getInstance().read(bmp)
                // If no code is found, an error toast is shown and the link field keeps its old
                // text.
                if (result == null) {
                    runOnUiThread {
                        Toast.makeText(this@ImportSongsTutorialActivity,getString(R.string.qrcodeerror),Toast.LENGTH_LONG).show()
                    }
                } else {
                    runOnUiThread {
                        findViewById<EditText>(R.id.linkinput).setText(result.text)
                        Toast.makeText(this@ImportSongsTutorialActivity,getString(R.string.qrcodereadsuccess),Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The screen closes only when request code 2 comes back with RESULT_OK. Other codes or
        // results leave it open, and super is called in every case.
        if (requestCode==2){
            if (resultCode== RESULT_OK){
                this.setResult(RESULT_OK)
                this.finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
