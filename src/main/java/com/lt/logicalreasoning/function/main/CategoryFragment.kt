/*
 * Shows the main category menu, with tiles that open topic, social and formula screens, more apps,
 * rating and settings, plus a donate tile that sells the one-time in-app product
 * "logical_premium_version". onViewCreated first runs setUpBilling, which builds the BillingClient
 * with this fragment as its purchase listener and, for non-premium users, restores premium from
 * purchase history. A donate tap runs callDonateBill, which connects, looks up the product and
 * launches the purchase flow. The flow's result comes back through onPurchasesUpdated, which
 * acknowledges the purchase and stores the premium flag in mySharePreference.
 */
package com.lt.logicalreasoning.function.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.ads.AdView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.formulae.FormulaeActivtity
import com.lt.logicalreasoning.function.notification.SettingActivity
import com.lt.logicalreasoning.function.social.MainSocialActivity
import com.lt.logicalreasoning.function.topic.TopicActivtity

/**
 * Implementing PurchasesUpdatedListener lets onPurchasesUpdated receive the outcome of every flow
 * launched through billingClient.
 */
class CategoryFragment : BaseFragment(), PurchasesUpdatedListener {
    /**
     * Assigned in setUpBilling, which onViewCreated calls before any click listener exists, so the
     * billing methods never see it uninitialised.
     */
    lateinit var billingClient: BillingClient

    /**
     * Compared against query results, history records and completed purchases, and always queried
     * as SkuType.INAPP.
     */
    val MY_SKU_ID = "logical_premium_version"

    override fun getLayoutId(): Int {
        return R.layout.fragment_category_feature
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setUpBilling()

        Utils.showAds(activity!!, requireView().findViewById<AdView>(R.id.adView))

        // The three topic tiles all open TopicActivtity and differ only in the "CATEGORY" extra:
        // LOGICAL, VERBAL or APTITUDE.
        requireView().findViewById<ConstraintLayout>(R.id.logical).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity!!, TopicActivtity::class.java).putExtra("CATEGORY", "LOGICAL"))
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.verbal).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity!!, TopicActivtity::class.java).putExtra("CATEGORY", "VERBAL"))
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.social).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity!!, MainSocialActivity::class.java))
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.aptitude).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity!!, TopicActivtity::class.java).putExtra("CATEGORY", "APTITUDE"))
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.formulae).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity!!, FormulaeActivtity::class.java))
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.more_app).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.downloadMore(activity!!)
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.donate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callDonateBill()
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.rate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.launchMarket(activity!!)
            }
        })

        requireView().findViewById<ImageView>(R.id.btnSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
        })
    }

    /**
     * Proceeds only when online and not premium; a premium user gets a toast instead, and an
     * offline non-premium user gets no feedback at all.
     */
    private fun callDonateBill() {
        if (Utils.isInternetOn(requireContext()) && !mySharePreference.premium) {
            // A new connection is started on each tap, and the product query is sent only after
            // setup reports OK.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(p0: BillingResult) {
                    if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                        val skuList = ArrayList<String>()
                        skuList.add(MY_SKU_ID)
                        val params = SkuDetailsParams.newBuilder()
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                        billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
                            // The response code is not checked; a null or empty list does nothing,
                            // and the loop stops at the first entry whose sku equals MY_SKU_ID.
                            override fun onSkuDetailsResponse(p0: BillingResult, p1: MutableList<SkuDetails>?) {
                                if (p1 != null)
                                    if (p1.isNotEmpty()) {
                                        for (skuDetail: SkuDetails in p1) {
                                            if (skuDetail.sku == MY_SKU_ID) {
                                                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()

                                                // This callback is asynchronous, so the fragment may
                                                // have been detached; in that case no flow is
                                                // launched.
                                                if (activity != null) {
                                                    billingClient.launchBillingFlow(activity!!, billingFlowParams)
                                                }
                                                break
                                            }
                                        }
                                    }
                            }
                        })
                    }
                }

                override fun onBillingServiceDisconnected() {
                    showToast("Billing service disconnected! Please try again!")
                }
            })
        } else if (mySharePreference.premium) showToast("You are Premium! Congratulations!")
    }

    /**
     * The builder is given this fragment as its listener, with pending purchases enabled; the
     * history check is skipped when premium is already stored.
     */
    private fun setUpBilling() {
        billingClient = BillingClient.newBuilder(activity!!).setListener(this).enablePendingPurchases().build()

        if (!mySharePreference.premium) {
            checkRestorePurchase()
        }
    }

    /**
     * Restores premium by scanning INAPP purchase history; any record for MY_SKU_ID sets the flag,
     * other products are ignored, and a disconnect is silently dropped.
     */
    private fun checkRestorePurchase() {
        if (!mySharePreference.premium) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(responseCode: BillingResult) {
                    if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, object : PurchaseHistoryResponseListener {
                            override fun onPurchaseHistoryResponse(
                                historyResult: BillingResult,
                                purchases: MutableList<PurchaseHistoryRecord>?
                            ) {
                                if (historyResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                                    for (purchase in purchases) {
                                        handlePurchaseHistory(purchase)
                                    }
                                }
                            }
                        })
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        } else showToast("You are Premium! Congratulations!")
    }

    /**
     * Called once per history record; when several records match, each one simply saves true
     * again.
     */
    internal fun handlePurchaseHistory(purchase: PurchaseHistoryRecord) {
        if (purchase.sku == MY_SKU_ID) {
            Log.d(TAG, "You are Premium! Congratulations!!!")
            mySharePreference.savePremium(true)
        }
    }

    /**
     * Only purchases that are not yet acknowledged are handled here, and premium is saved only
     * after acknowledgement returns OK for MY_SKU_ID. For example, a returned list holding one
     * already-acknowledged purchase changes nothing, while a fresh purchase gets a toast and the
     * flag.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode

        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                //here when purchase completed
                if (!purchase.isAcknowledged) {
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)

                    // The acknowledgement result arrives asynchronously, and the outer purchase
                    // captured in the lambda is used to check its sku.
                    billingClient.acknowledgePurchase(params.build()) { billingResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (purchase.sku == MY_SKU_ID) {
                                showToast("You are Premium! Congratulations!\nPlease close app and reopen to hide ads.")
                                mySharePreference.savePremium(true)
                            }
                        }
                    }
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: $responseCode")
        }
    }

    /**
     * The activity check stops late billing callbacks from building a toast after the fragment has
     * been detached.
     */
    fun showToast(message: String) {
        if (activity != null)
            Toast.makeText(activity!!, message, Toast.LENGTH_LONG).show()
    }
}
