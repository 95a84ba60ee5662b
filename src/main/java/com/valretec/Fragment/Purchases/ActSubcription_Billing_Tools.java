/*
 * Subscription screen that sells a monthly and an annual plan through the Play Billing library and
 * shows one of three panels: purchase buttons, a subscription-management button, or an
 * "unavailable" message. onCreate wires the buttons and starts the billing connection last. Once
 * the connection is set up, GetAllProductApp queries the two subscription products and stores them
 * in GeneralSkuDetailsList. RefreshScreen then picks a panel from that list and from
 * AsBilling.BILLING_GOOGLE_CURRENT_PLAN. A buy button calls LaunchSubcription to open the purchase
 * dialog, and the outcome arrives asynchronously in mPurchaseListener, which records the purchase
 * on the AsUser, saves it and acknowledges it.
 */
package com.valretec.Fragment.Purchases;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.BillingGoogleTools.TransactionPremium;
import com.valretec.Lib.AsFabric;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

public class ActSubcription_Billing_Tools extends AppCompatActivity {

	/**
	 * Built in InitializationGoogleBilling at the end of onCreate; LaunchSubcription and the
	 * purchase listener use it afterwards.
	 */
	private BillingClient billingClient;
    static final int RC_REQUEST = 10001;
    private List<String> skuList = new ArrayList<String>();


    private ImageView btn_Close;
    /**
     * Replaced by a fresh AsUser on every RefreshScreen, so the purchase listener writes into
     * whichever instance was loaded last.
     */
    private AsUser General_AsUser;


    private LinearLayout ll_buy;
    private LinearLayout ll_not_buy;
	private Button btn_trial;
	private Button btn_buy_monthly;
	private Button btn_buy_year;
    private TextView txt_not_buy;


    private LinearLayout ll_cancel_buy;
    private Button btn_cancel;

    /**
     * Stays null until the product query answers OK with a non-null list; RefreshScreen and
     * LaunchSubcription treat null or empty the same, as "no products available".
     */
    private List<SkuDetails> GeneralSkuDetailsList = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_billing);
         AsBilling.CheckIsUserPremium(this);
         
         General_AsUser = new AsUser(this);


        // Records that the premium screen was opened, tagged with the current user id.
        AsFabric.SetEvents("SUBS_ACT_PREMIUM", General_AsUser.getIdUser());

        btn_Close = (ImageView) findViewById(R.id.act_subscription_img_close);

        ll_buy = (LinearLayout) findViewById(R.id.act_subscription_ll_buy);
        ll_not_buy = (LinearLayout) findViewById(R.id.act_subscription_ll_not_buy);

        btn_trial = (Button)findViewById(R.id.act_subscription_btn_trial);
		btn_buy_monthly =(Button)findViewById(R.id.act_subscription_btn_buy_monthly);
		btn_buy_year = (Button)findViewById(R.id.act_subscription_btn_buy_year);
        txt_not_buy = (TextView)findViewById(R.id.act_subscription_txt_not_buy);

        ll_cancel_buy= (LinearLayout) findViewById(R.id.act_subscription_ll_cancel);
        btn_cancel = (Button)findViewById(R.id.act_subscription_btn_cancel);

        btn_Close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		
		btn_trial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        
        btn_buy_monthly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                AsLibGlobal.Log("BILLING_GOOGLE_SKU_MONTHLY - LAUNCH BTN");
                AsFabric.SetEvents("SUBS_VALID_PREMIUM_MONTH", "");
                LaunchSubcription("subscription_monthly");
			}
		});

        
        btn_buy_year.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                AsFabric.SetEvents("SUBS_VALID_PREMIUM_YEAR", "");
                LaunchSubcription("subscription_annual");
			}
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {

                // Opens the store's subscription-management page through an ACTION_VIEW intent, so
                // the user cancels there; this activity does not cancel anything itself.
                String url = "https://play.google.com/store/account/subscriptions";

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }


        });

        // Runs after every listener is set, so a product response that comes back quickly finds
        // the views already bound.
        InitializationGoogleBilling();
     }
    
    
	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the screen. On first display the product query may not have
		// answered yet, so the unavailable panel shows until the query callback calls
		// RefreshScreen again.
		RefreshScreen();

	}

	public void RefreshScreen() {

        General_AsUser= new AsUser(this);
        AsBilling.CheckIfTrialPremium(General_AsUser);


		  // True only when the current plan is one of the two subscription ids. For example, plan
		  // "subscription_annual" hides the buy panel and shows the cancel panel, while an empty
		  // or any other plan shows the buy buttons.
		  boolean isInSubcription = !AsBilling.BILLING_GOOGLE_CURRENT_PLAN.equals("") && (AsBilling.BILLING_GOOGLE_CURRENT_PLAN.equals("subscription_monthly") || AsBilling.BILLING_GOOGLE_CURRENT_PLAN.equals("subscription_annual")) ;
		  // With no product details (the query failed, returned nothing or has not finished), the
		  // else branch shows the unavailable message instead of any purchase button.
		  if(GeneralSkuDetailsList!=null && GeneralSkuDetailsList.size()>0) {
            ll_not_buy.setVisibility(View.GONE);
            txt_not_buy.setText("");


              //REFRESH VISIBILITE
              if(isInSubcription) {
                  ll_buy.setVisibility(View.GONE);
                  ll_cancel_buy.setVisibility(View.VISIBLE);
              }
              else {
                  ll_cancel_buy.setVisibility(View.GONE);

                  // Each label is a string resource whose _1_ placeholder is replaced by the
                  // store-formatted price, so a monthly product priced 4.99 gives the monthly
                  // label with 4.99 in place of _1_. A product missing from the list leaves its
                  // button with the text it already had.
                  for (SkuDetails skuDetails: GeneralSkuDetailsList) {


                      String sku = skuDetails.getSku();
                      String price = skuDetails.getPrice();


                      if ("subscription_monthly".equals(sku)) {
                          btn_buy_monthly.setText(getResources().getString(R.string.lib_subscription_buy_monthly_price).replace("_1_", price));

                      } else if ("subscription_annual".equals(sku)) {
                          btn_buy_year.setText(getResources().getString(R.string.lib_subscription_buy_yearly_price).replace("_1_", price));


                      }
                  }
                  ll_buy.setVisibility(View.VISIBLE);
              }

			  btn_trial.setVisibility( View.GONE);

      }else{

              ll_buy.setVisibility(View.GONE);
              ll_cancel_buy.setVisibility(View.GONE);
              ll_not_buy.setVisibility(View.VISIBLE);
              txt_not_buy.setText(R.string.lib_error_notpurchases_incontry);

          btn_trial.setVisibility( View.GONE);



      }
     }
   
	/**
	 * Finds the product whose id equals skuAchat and starts the purchase dialog for it; with an
	 * empty list or no matching id it returns after the first log line. The returned code only
	 * says whether the dialog launched, while the purchase result itself arrives in
	 * mPurchaseListener.
	 */
	public void LaunchSubcription(String skuAchat){
		
		AsLibGlobal.Log("LaunchSubcription SKU:" + skuAchat+" -  Size:"+(GeneralSkuDetailsList!=null ? GeneralSkuDetailsList.size() : 0));

        if(GeneralSkuDetailsList!=null && GeneralSkuDetailsList.size()>0 )
        {


            SkuDetails skuDetail = null;
            // The scan has no break, so if an id appeared twice the last match would be used.
            for (SkuDetails item: GeneralSkuDetailsList){
                if(item.getSku().equals(skuAchat))
                        skuDetail = item;
            }


            if(skuDetail!=null )
            {
            	AsLibGlobal.Log("LaunchSubcription - Launch BillingFlowParams - :"+skuDetail.getSku()+" Descrip:"+skuDetail.getFreeTrialPeriod());

            	BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            	builder.setSkuDetails(skuDetail);
            	BillingFlowParams flowParams = builder.build();

				// The list is only filled after a connected query, so reaching this line with a
				// non-empty list means billingClient has already been built.
				BillingResult billingResult = billingClient.launchBillingFlow(this, flowParams);

				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AsLibGlobal.Log("LaunchSubcription - BillingClient.BillingResponseCode.OK");
                } else
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    AsLibGlobal.Log("LaunchSubcription - BillingClient.BillingResponseCode.USER_CANCELED");
                }else
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
					AsLibGlobal.Log(" LaunchSubcription -ERROR :  REsponse Code:"+billingResult.getResponseCode());
				}else{
					AsLibGlobal.Log(" LaunchSubcription -ERROR :  REsponse Code:"+billingResult.getResponseCode());
				}
            }
        }

	}


	  /**
	    * Callback for when a purchase is finished. Process the new purchase; error handling.
	    */
	  PurchasesUpdatedListener mPurchaseListener = new PurchasesUpdatedListener() {
	
	   @Override

	   public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
	              // Receives the outcome of every billing flow started through billingClient. Only
	              // OK, USER_CANCELED, ERROR and DEVELOPER_ERROR are acted on or logged; any other
	              // code passes without effect.
	              AsLibGlobal.Log("PurchasesUpdatedListener - FIN COMPRA??" + billingResult.getResponseCode());
		   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			   AsLibGlobal.Log("PurchasesUpdatedListener - BillingResponseCode.OK :"+billingResult.getDebugMessage());


					   // Only the first purchase in the list is handled, and only when its state
					   // is PURCHASED; a pending purchase falls through without granting premium.
					   if (purchases != null && purchases.size() > 0
							   && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

						   String purchaseToken = purchases.get(0).getPurchaseToken();
						   String orderId = purchases.get(0).getOrderId();
						   String skuType = purchases.get(0).getSku();
						   long timeStamp = purchases.get(0).getPurchaseTime();

						   // The user's premium fields come from this one purchase: active is set
						   // true, the timestamp is the purchase time in milliseconds turned into
						   // a string, and the type is the product id. The user is saved with the
						   // transaction before AsBilling.SetUserPremium is called.
						   TransactionPremium transactionPremium = new TransactionPremium(purchaseToken, orderId, skuType, timeStamp, false);
						   //REMPLI L'USER
						   General_AsUser.setPremiumActive(true);
						   General_AsUser.setPremiumTimestamp(String.valueOf(timeStamp));
						   General_AsUser.setPremiumType(skuType);
						   //RAJOUTE L'INFO TRANSACTION
						   General_AsUser.AddTransactionPremium(transactionPremium);
						   //SAUVE LE USER ET SES INFOS
						   General_AsUser.Save();
						   General_AsUser.AddLogError("TRANSACTION_GOOGLE_YES -OK - Id:" + orderId + " token:" + purchaseToken);
						   AsBilling.SetUserPremium(General_AsUser, true, skuType);
						   AsLibGlobal.Log("PurchasesUpdatedListener - !!!!!>>>>> Successful purchase <<<<<<!!!!");


					   // Acknowledge if necessary
					   try {


						   // A purchase that is not yet acknowledged is acknowledged with its
						   // token, since the billing library refunds purchases left
						   // unacknowledged. The response is only logged on the user, and any
						   // exception here is swallowed, so the premium state already saved is
						   // kept.
						   if (!purchases.get(0).isAcknowledged()) {


							   General_AsUser.AddLogError("TRANSACTION_GOOGLE_CONFIRM_2 - Lauch Confirm - ID:" + purchases.get(0).getOrderId());

							   AcknowledgePurchaseParams acknowledgePurchaseParams =
									   AcknowledgePurchaseParams.newBuilder()
											   .setPurchaseToken(purchases.get(0).getPurchaseToken())
											   .build();
							   billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
								   @Override
								   public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
									   General_AsUser.AddLogError("TRANSACTION_GOOGLE_CONFIRM_2 - Response Confirm - ID:" + purchases.get(0).getOrderId() + " >> " + billingResult.getResponseCode());
								   }
							   });
						   }

					   } catch (Exception e) {
					   }
					    }



		   } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
               AsLibGlobal.Log("PurchasesUpdatedListener - BillingResponseCode.USER_CANCELED :"+billingResult.getDebugMessage());
			   General_AsUser.AddLogError("PurchasesUpdatedListener - BillingResponseCode.USER_CANCELED :"+billingResult.getDebugMessage());

		   }else
		   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
			   AsLibGlobal.Log("PurchasesUpdatedListener - BillingResponseCode.ERROR :"+billingResult.getDebugMessage());
			   General_AsUser.AddLogError("PurchasesUpdatedListener - BillingResponseCode.ERROR :"+billingResult.getDebugMessage());

		   }else
		   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
			   AsLibGlobal.Log("PurchasesUpdatedListener - BillingResponseCode.DEVELOPER_ERROR :"+billingResult.getDebugMessage());
			   General_AsUser.AddLogError("PurchasesUpdatedListener - BillingResponseCode.DEVELOPER_ERROR :"+billingResult.getDebugMessage());
		   }
					   
                 
                    
	    }
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		AsLibGlobal.Log(" LaunchSubcription -ERROR");

	}
	
	
   	void setWaitScreen(boolean set) {
   	       findViewById(R.id.act_subscription_ll_buy).setVisibility(set ? View.GONE : View.VISIBLE);
   	}
   	void complain(String message) {
   	        alert("Error: " + message);
   	}
   	void alert(String message) {
   	        AlertDialog.Builder bld = new AlertDialog.Builder(this);
   	        bld.setMessage(message);
   	        bld.setNeutralButton("OK", null);
   	        AsLibGlobal.Log("Showing alert dialog: " + message);
   	        bld.create().show();
   	}
   


	public void InitializationGoogleBilling(){
		
		// Registers mPurchaseListener so every purchase result from this client reaches it, and
		// enables pending purchases, which that listener does not grant premium for.
		billingClient = BillingClient.newBuilder(this).setListener(mPurchaseListener).enablePendingPurchases().build();
		
		 billingClient.startConnection(new BillingClientStateListener() {
              @Override
              public void onBillingSetupFinished(BillingResult billingResult) {
            	   AsLibGlobal.Log("onBillingSetupFinished:" + billingResult.getResponseCode());

            	  // Products are queried only after a successful setup. Any other code, or a
            	  // disconnect, leaves the product list null, so the screen keeps showing the
            	  // unavailable message.
            	  if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                      // The BillingClient is ready: load the subscription products.
            		  AsLibGlobal.Log("OKEY CONNECTED!!!!");
            		  GetAllProductApp();
                  }
              }
              @Override
              public void onBillingServiceDisconnected() {
            	  AsLibGlobal.Log("onBillingServiceDisconnected:"  );
            	  AsLibGlobal.Log("OKEY DESCONNECTED!!!!");
              }
           });
	}

public void GetAllProductApp(){
	  
	  // Adds both subscription ids to the skuList field and asks the billing service for their
	  // details as subscription products.
	  skuList.add("subscription_monthly");
      skuList.add("subscription_annual");


	  SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
      params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);


      billingClient.querySkuDetailsAsync(params.build(),
              new SkuDetailsResponseListener() {
                  @Override
                  public void onSkuDetailsResponse(BillingResult billingResult,
                                                   List<SkuDetails> skuDetailsList) {

                      // The list is kept only on an OK response with a non-null list.
                      // RefreshScreen runs in every case, so after a failure the screen shows the
                      // unavailable message.
                      if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && skuDetailsList!=null){
                          GeneralSkuDetailsList = skuDetailsList;
                      }

                      RefreshScreen();



                  }
              });
  }







}
