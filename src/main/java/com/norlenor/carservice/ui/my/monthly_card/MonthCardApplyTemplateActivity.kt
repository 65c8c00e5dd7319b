/*
 * Lets the user fill an application template of picture items by shooting or choosing a photo for
 * each item and uploading it, then submit the result. initEveryOne either restores a list passed
 * in the "applyData" extra or asks the presenter for a template by parkCode, and viewAdapter feeds
 * returned templates into the adapter. Clicking an item records it in dataBean and positionData,
 * then the photo dialog, permission request, PictureSelector, onActivityResult and onUploadPic run
 * in that order. A successful upload writes the URL into that item, and updataData rescans the
 * list into hashMap to decide whether submitting is allowed.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ApplyTeamplateAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ApplyMonthCardBean
import com.norlenor.carservice.ben.ApplyTemplateBean
import com.norlenor.carservice.ben.DataBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.click
import com.norlenor.carservice.ui.my.api.CertificatePicPostApi
import com.norlenor.carservice.util.DialogUtils
import com.norlenor.carservice.util.GlideEngine
import com.norlenor.carservice.util.SerializableMap
import com.norlenor.carservice.util.ToastUtil
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.hjq.http.EasyHttp
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions3.RxPermissions
import kotlinx.android.synthetic.main.activity_applytemplate.*
import java.io.File
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

class MonthCardApplyTemplateActivity : BaseActivity<MonthCardPresenter, BaseModel>() {

    var applyTeamplateAdapter: ApplyTeamplateAdapter? = null
    /**
     * The item whose picture is being replaced; set on click and read when the upload succeeds.
     */
    var dataBean: DataBean? = null
    /**
     * Adapter position of that item, used to refresh only its row.
     */
    var positionData: Int = 0
    var parkCode: String? = ""
    var flowCode: String? = ""


    /**
     * Maps "pic" plus item type to the picture URL of each required item; keys are only added or
     * overwritten, never removed.
     */
    var hashMap: HashMap<String, Any?> = HashMap<String, Any?>()
    /**
     * Receives the presenter's results and loading state for this screen.
     */
    private val viewAdapter: MonthCardViewAdapter = object : MonthCardViewAdapter() {
        override fun showLoading(content: String) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }


        override fun applyTemplate(data: MutableList<ApplyTemplateBean>) {
            super.applyTemplate(data)
            // Rescans before showing the list so the submit button matches the fetched data.
            updataData(data)
            applyTeamplateAdapter?.setList(data)
        }

        override fun getSubmitApplyData(applyMonthCardBean: ApplyMonthCardBean) {
            super.getSubmitApplyData(applyMonthCardBean)
            // The success toast is shown only when the response carries a non-blank flowCode.
            if (!applyMonthCardBean.flowCode.isNullOrBlank()) {
                ToastUtil.getInstance().showToast("修改成功")
            }
            // The event is posted 300 ms later on the Timer's own thread, after finish has already
            // run; the task cancels its timer after the single run.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    EventBus.getDefault().post(MyMonthCardActivity.EventMyMonthCardInfo(1))
                    timer.cancel()
                }
            }, 300)

            finish()
        }
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)

    }

    override fun addListener() {
        left_img_view.click {
            finish()
        }
        tv_submit.click {
            // With no parkCode, hashMap plus flowCode is sent through the presenter; otherwise the
            // data is handed back to the calling screen.
            if (parkCode.isNullOrBlank()) {
                hashMap["flowCode"] = flowCode
                mPresenter.updateApplyInfo(hashMap)
            } else {
                val submitInfo  = SerializableMap()
                submitInfo.setMap(hashMap)
                // The result reuses the intent that launched this activity, so its original extras
                // are returned as well.
                intent.putExtra("submitInfo", submitInfo as Serializable?)
                // The whole item list is wrapped in ApplyDataBean so it can travel as one
                // Serializable extra.
                applyTeamplateAdapter?.data?.let { ApplyDataBean(it).apply { intent.putExtra("applyDataBean", this) }  }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


    override fun initEveryOne() {
        setDefaultBar()
        title_name_view.text = "上传资料"
        parkCode = intent.getStringExtra("parkCode")
        flowCode = intent.getStringExtra("flowCode")
        // When this extra is present, the earlier list is restored and no template request is
        // made.
        var applyDataBean = intent.getSerializableExtra("applyData")
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        applyTeamplateAdapter = ApplyTeamplateAdapter(object : IOnItemClick<DataBean?> {
            override fun onItemClick(position: Int, type: Int, data: DataBean?) {
                dataBean = data
                positionData = position
                photoDialog()
            }
        })
        recyclerView.adapter = applyTeamplateAdapter
        if (applyDataBean != null) {
            applyDataBean = applyDataBean as ApplyDataBean
            updataData(applyDataBean.list)
            applyTeamplateAdapter?.setList(applyDataBean.list)
            // Submit is switched on here whatever updataData computed for the restored list.
            tv_submit.isEnabled = true
            tv_submit.setTvBackground(true)
        } else {
            // parkCode!! throws if neither "applyData" nor "parkCode" was passed.
            mPresenter.getApplyTemplate(parkCode!!)
        }
    }

    // Collects the picture URLs of all required items; submitting is enabled only when every one is set.
    private fun updataData(list: MutableList<ApplyTemplateBean>) {
        // Only items with required == 1 are recorded; for example, a required item of type 3 with
        // no picture yet stores "pic3" -> null, which keeps submit disabled.
        for (i in 0 until list.size) {
            for (j in 0 until list[i].datas.size) {
                if (list[i].datas[j].required == 1) {
                    hashMap["pic" + list[i].datas[j].type] = list[i].datas[j].picUrl
                }
            }
        }
        // Submit is allowed only when no recorded value is null or empty; optional items never
        // affect this.
        tv_submit.isEnabled = !hashMap.containsValue(null) && !hashMap.containsValue("")
        tv_submit.setTvBackground(!hashMap.containsValue(null) && !hashMap.containsValue(""))

    }


    /**
     * Serializable wrapper so the list can be put into an Intent; its elements must be
     * serializable too.
     */
    data class ApplyDataBean(var list: MutableList<ApplyTemplateBean>) : Serializable

    override fun getLayoutId(): Int {
        return R.layout.activity_applytemplate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results from the picture selector request are handled here.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val select = PictureSelector.obtainMultipleResult(intent)
            val selectList = ArrayList<String>()
            for (localMedia in select) {
                // Path priority is compressed file, then cropped file, then the original.
                var path: String =
                    if (localMedia.isCompressed) localMedia.compressPath else if (localMedia.cutPath != null) localMedia.cutPath else localMedia.realPath
                // On Android 10 exactly, a non-empty androidQToPath replaces the chosen path.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    path = if (localMedia.androidQToPath.isNullOrEmpty() == true) path else localMedia.androidQToPath
                }
                // Fall back to the original file when the processed one is (almost) empty
                if (File(path).length() <= 100) {
                    path = localMedia.realPath
                }
                selectList.add(path)
            }
            // Only the first selection is uploaded; an empty selection would make this index
            // throw.
            onUploadPic(selectList[0])
        }
    }

    private fun photoDialog() {
        // The chosen option's text is forwarded to goNext; the position argument is unused.
        DialogUtils.showBottomChoiceDialog(this, "拍照", "从相册图库选择") { position, text ->
            RxPermissions(this)
                .requestEachCombined(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { permission ->
                    if (permission.granted) {
                        // The picker opens only if all three permissions are granted; a denial
                        // does nothing.
                        goNext(text)
                    }

                }
        }

    }

    /**
     * Matches on the exact option labels from photoDialog, so both places must use the same text.
     */
    internal fun goNext(text: String) {
        if (text == "拍照") {
            handlerCamare()
        } else if (text == "从相册图库选择") {
            handlerPhoto()
        }
    }

    private fun handlerCamare() {
        // Camera capture is compressed and cropped to a 1:1 square.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .compress(true)
            .scaleEnabled(true)
            .enableCrop(true)
            .withAspectRatio(1, 1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    private fun handlerPhoto() {
        // Single-image gallery selection with compression; an aspect ratio is set but cropping is
        // not enabled here.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE).compress(true).scaleEnabled(true)
            .withAspectRatio(1, 1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    private fun onUploadPic(localPath: String) {
        // The loading dialog stays up until one of the callbacks below dismisses it.
        changeLoad("正在上传...")
        val data: MutableList<File?> = ArrayList()
        data.add(File(localPath))
        EasyHttp.post(this)
            .api(CertificatePicPostApi().setFiles(data))
            .request(object : BusinessCallback<HttpListData<String>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    // The first returned item is taken as the uploaded picture's URL.
                    if (data.items.isNotEmpty()) {
                        val imageUrl = data.items[0].toString()
                        // The URL is written into the clicked item object itself, so the adapter's
                        // list sees the change before the rescan.
                        dataBean?.picUrl = imageUrl
                        applyTeamplateAdapter?.notifyItemChanged(positionData)
                        // Rescanning the whole list updates hashMap and may enable submit.
                        applyTeamplateAdapter?.data?.let { updataData(it) }
                    }else{
                        shortToast("图片上传失败，请重新上传")
                    }
                    dismissload()
                }

                // On failure the server message is shown and the item keeps its previous picture.
                override fun onBusinessListFailed(data: HttpListData<*>) {
                    super.onBusinessListFailed(data)
                    shortToast(data.message)
                    dismissload()
                }

            })
    }

}
