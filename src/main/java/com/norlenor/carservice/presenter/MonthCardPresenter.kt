/*
 * Drives the month-card screens by turning each user action into one request on the inherited
 * model and handing the unwrapped result to the MonthCardViewAdapter view. Every method builds the
 * same chain. It calls a model method, passes the result through ResponseTransformer.handleResult
 * and then schedulerProvider.applySchedulers, subscribes with a success Consumer and a
 * MyErrorConsumer, and adds the subscription to the shared mDisposable. The success side reads the
 * payload from the Optional's includeNull and calls one view method, and the error side forwards
 * the display message to view.httpError. Loading-dialog handling differs per method: some open and
 * close it, some only close it, and some never touch it.
 */
package com.norlenor.carservice.presenter

import com.blankj.utilcode.util.LogUtils
import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.ben.ApplyMonthCardBean
import com.norlenor.carservice.ben.ApplyTemplateBean
import com.norlenor.carservice.ben.BagApplyResultInfoBean
import com.norlenor.carservice.ben.BagModelBean
import com.norlenor.carservice.ben.BagNotice
import com.norlenor.carservice.ben.BagOrderPreBean
import com.norlenor.carservice.ben.BagPlatesBean
import com.norlenor.carservice.ben.MonthCardListBean
import com.norlenor.carservice.ben.ParkBagNewBean
import com.norlenor.carservice.ben.ParkBagRulesBean
import com.norlenor.carservice.ben.ParkGroupBean
import com.norlenor.carservice.ben.ParkMonthBean
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.util.ToastUtil
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

/**
 * Holds no state of its own: view, model, schedulerProvider and mDisposable all come from
 * BasePresenter. Several pairs of methods feed the same view callback, so the view cannot tell
 * those requests apart by the callback alone.
 */
class MonthCardPresenter: BasePresenter<MonthCardViewAdapter>() {

    /**
     * 获取钱包余额
     */
    fun getWalletMoney() {
        // The dialog is opened here and closed on both the success and error paths, before the
        // view is notified in each case.
        view.showLoading("加载中...")
        model
            .getWalletMoney()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<Int>> {
                override fun accept(t: Optional<Int>?) {
                    view.dismissLoading()
                    // With the non-null assertion, a null Optional or a null includeNull throws
                    // inside accept instead of reaching getMoneySucc. The same assertion recurs in
                    // most of the success consumers below.
                    view.getMoneySucc(t?.includeNull!!)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.dismissLoading()
                    view.httpError(displayMessage)
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 获取月卡列表
     */
    fun getMonthCardList(map: Map<String, String>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        // Serves both pull-to-refresh and paging: clean true means the list is being reloaded, and
        // false means a further page was requested. No loading dialog is used; only the
        // SmartRefreshLayout's own refresh or load-more state is closed.
        model
            .getMonthCardList(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<MonthCardListBean>>> {
                override fun accept(t: Optional<List<MonthCardListBean>>?) {
                    // A refresh always ends with finishRefresh, however many items came back, so
                    // an empty first page does not mark the list as having no more data.
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        // For a page load, a null or empty list is taken as the end of the data.
                        // For example, a page returning 0 items calls
                        // finishLoadMoreWithNoMoreData, while one returning 10 items calls
                        // finishLoadMore and leaves paging enabled.
                        if (t?.includeNull == null || t.includeNull.size == 0) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    // The list is passed on even when null or empty, so getMonthCardSucc receives
                    // a nullable value; unlike most methods here there is no non-null assertion.
                    view.getMonthCardSucc(t?.includeNull)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        // finishLoadMore(false) ends the load-more state as unsuccessful, so the
                        // footer is not switched to the no-more-data state and the page can be
                        // requested again.
                        smartRefreshLayout.finishLoadMore(false)
                    }
                    view.httpError(displayMessage)
                }

            })
            .let { mDisposable.add(it) }
    }


    /**
     * 获取停车场月卡列表
     */
    fun getParkMonthCardList(map: HashMap<String, String>) {
        // Fetches the car parks offering month cards for the given filter map; it neither shows
        // nor dismisses a loading dialog.
        model
            .listBagParkInfos(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<ParkMonthBean>>> {
                override fun accept(t: Optional<List<ParkMonthBean>>?) {
                    view.getParkMonthCard(t?.includeNull!!)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 停车场下规则
     */
    fun parkCode(parkCode: String) {
        // Requests the bag rules for the given park code and delivers them to getParkRuleByCode.
        // certBagRules uses the same callback, so results of the two requests arrive at the view
        // indistinguishably.
        model
            .parkBagRules(parkCode)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<ParkBagRulesBean>>> {
                override fun accept(t: Optional<List<ParkBagRulesBean>>?) {
                    view.getParkRuleByCode(t?.includeNull!!)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 区域下的停车场
     */
    fun parkGroup(groupId: String) {
        // Loads a single ParkGroupBean for the group id rather than a list; no loading dialog is
        // involved.
        model
            .groupPark(groupId)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object:Consumer<Optional<ParkGroupBean>> {
                override fun accept(t: Optional<ParkGroupBean>?) {
                    view.getParkGroup(t?.includeNull!!)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 获取月卡系统模式
     */
    fun getBagModel() {
        // Opens the dialog itself and, unlike getWalletMoney, closes it only after the view
        // callback returns, so the dialog stays up while getBagModel on the view runs.
        view.showLoading("正在加载")
        model
                .getBagModel()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<BagModelBean>> {
                    override fun accept(t: Optional<BagModelBean>?) {
                        view.getBagModel(t?.includeNull!!)
                        view.dismissLoading()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }

                })
                .let { mDisposable.add(it) }
    }

    /**
     * 新增区域规则
     */
    fun getBagNewPkg(parkCode: String, startTime: String?, newEnergy: Int, ruleId: String?, isFirst: Boolean) {
        // Requests the packages for one car park from startTime, passing newEnergy and ruleId
        // through unchanged. It only dismisses the loading dialog and never shows one.
        model
                .getNewPkg(parkCode, startTime, newEnergy, ruleId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<ParkBagNewBean>>> {
                    override fun accept(t: Optional<List<ParkBagNewBean>>?) {
                        // isFirst plays no part in the request; it is handed back to getNewPkg
                        // unchanged alongside the list.
                        view.getNewPkg(t?.includeNull!!, isFirst)
                        view.dismissLoading()
                    }
                },object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }

                })
                .let {
                    mDisposable.add(it)
                }
    }

    /**
     * 新增多区域/车场规则
     */
    fun getMultiNewPkg(scope: Int, groupId: String?, parkCode: String, startTime: String?, ruleId: String, isFirst: Boolean) {
        // A multi-scope counterpart of getBagNewPkg: scope and an optional groupId shape the
        // query, and ruleId is non-null here. Results go to the same getNewPkg callback, so the
        // view receives both kinds of result identically.
        model
                .getMultiNewPkg(scope, groupId, parkCode, startTime, ruleId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<ParkBagNewBean>>> {
                    override fun accept(t: Optional<List<ParkBagNewBean>>?) {
                        view.getNewPkg(t?.includeNull!!, isFirst)
                        view.dismissLoading()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }

                })
                .let { mDisposable.add(it) }
    }

    /**
     * 根据级别获取共享车牌
     */
    fun getBagPlates(scope:Int, ruleId:String?, groupId: String?, parkCode: String?) {
        // Shows the dialog and closes it after getBagPlates on the view. scope, ruleId, groupId
        // and parkCode are passed as given, and all but scope may be null.
        view.showLoading("正在加载")
        model
                .getBagPlates(scope, ruleId, groupId, parkCode)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<BagPlatesBean>>> {
                    override fun accept(t: Optional<List<BagPlatesBean>>?) {
                        view.getBagPlates(t?.includeNull!!)
                        view.dismissLoading()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }

                })
                .let {
                    mDisposable.add(it)
                }
    }

    /**
     * 模版填充
     */
    fun getApplyTemplate(parkCode: String) {
        // Fetches the form template for a car park; it dismisses the dialog on both paths but
        // never opens it.
        model
            .applyTemplate(parkCode)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<ApplyTemplateBean>>> {
                override fun accept(t: Optional<List<ApplyTemplateBean>>?) {
                    view.applyTemplate(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 提交办卡申请资料
     */
    fun subApplyTemplate(map: Map<String, Any?>) {
        // The only method here that confirms success with a toast, shown after the dialog is
        // closed. updateApplyInfo shares the getSubmitApplyData callback but shows no toast.
        view.showLoading("正在提交资料...")
        model
                .submitApplyTemplate(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<ApplyMonthCardBean>> {
                    override fun accept(t: Optional<ApplyMonthCardBean>?) {
                        view.getSubmitApplyData(t?.includeNull!!)
                        view.dismissLoading()
                        ToastUtil.getInstance().showToast("提交成功")
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }

                })
                .let { mDisposable.add(it) }
    }

    /**
     * 获取须知
     */
    fun getBagNotice(ruleId: String) {
        // Loads the notice for a rule. Like the other dismiss-only methods, it closes the loading
        // dialog without having opened it.
        model
            .getBagNotice(ruleId)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BagNotice>> {
                override fun accept(t: Optional<BagNotice>?) {
                    view.getBagNotice(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 单区域或停车场 续办
     */
    fun getBagRenewal(certCode: String, startTime: String?, ruleId: String?) {
        // Renewal for a single area or car park by certificate code. getBagMuliRenewal calls a
        // different model method but reports through this same getBagRenewal callback.
        model
            .getBagRenewal(certCode, startTime, ruleId)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<ParkBagNewBean>>> {
                override fun accept(t: Optional<List<ParkBagNewBean>>?) {
                    view.getBagRenewal(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 多区域续办
     */
    fun getBagMuliRenewal(certCode: String, startTime: String?, ruleId: String?) {
        // Multi-area renewal. Apart from calling getBagMuliCert on the model, it matches
        // getBagRenewal step for step, including the dismiss-only dialog handling.
        model
            .getBagMuliCert(certCode, startTime, ruleId)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<ParkBagNewBean>>> {
                override fun accept(t: Optional<List<ParkBagNewBean>>?) {
                    view.getBagRenewal(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 获取申请结果
     */
    fun getBagApplyInfo(flowCode: String) {
        // Fetches the outcome of an application by its flow code, opening and closing the dialog
        // itself.
        view.showLoading("正在加载")
        model
            .getApplyResult(flowCode)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BagApplyResultInfoBean>> {
                override fun accept(t: Optional<BagApplyResultInfoBean>?) {
                    view.getApplyInfoResult(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    // Besides being reported to the view, the error message is written to the log
                    // under the tag as it stands; displayMessage may be null here.
                    LogUtils.e("dasd", displayMessage)
                    view.dismissLoading()
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 提交办卡申请资料
     */
    fun updateApplyInfo(map: Map<String, Any?>) {
        // Same request shape as subApplyTemplate, sent to updateApplyInfo on the model, with the
        // same dialog text and result callback but no success toast.
        view.showLoading("正在提交资料...")
        model
            .updateApplyInfo(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<ApplyMonthCardBean>> {
                override fun accept(t: Optional<ApplyMonthCardBean>?) {
                    view.getSubmitApplyData(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 单区域页面生成月卡预订单
     */
    fun newBagOrderPrebean(map: Map<String, Any?>) {
        // Creates a pre-order for a new single-area month card from the map. renewBagPreOrder
        // sends its map to renewBagPreOrderBean but returns its result through this same
        // getNewBagPreOrder callback.
        view.showLoading("正在加载")
        model
            .newBagOrderPrebean(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BagOrderPreBean>> {
                override fun accept(t: Optional<BagOrderPreBean>?) {
                    view.getNewBagPreOrder(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }

            })
            .let {
                mDisposable.add(it)
            }
    }

    /**
     * 月卡续办
     */
    fun renewBagPreOrder(map: Map<String, Any?>) {
        // Renewal pre-order: opens the dialog, then closes it after the view is notified on either
        // path.
        view.showLoading("正在加载")
        model
            .renewBagPreOrderBean(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BagOrderPreBean>> {
                override fun accept(t: Optional<BagOrderPreBean>?) {
                    view.getNewBagPreOrder(t?.includeNull!!)
                    view.dismissLoading()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }

            })
            .let { mDisposable.add(it) }
    }

    /**
     * 获取证件下规则通用
     */
    fun certBagRules(certCode: String) {
        // Rules are looked up by certificate code rather than park code, but they land in
        // getParkRuleByCode, the same callback as parkCode. No dialog is shown or closed.
        model
            .certBagRules(certCode)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<ParkBagRulesBean>>> {
                override fun accept(t: Optional<List<ParkBagRulesBean>>?) {
                    view.getParkRuleByCode(t?.includeNull!!)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                }

            })
            .let { mDisposable.add(it) }
    }
}
