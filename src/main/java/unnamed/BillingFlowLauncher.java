/*
 * Reacts to a product-details reply for one purchase attempt that was captured at construction. It
 * finds the requested product and, for subscriptions, picks an offer and optionally checks the
 * store price the caller expected. It then records a pending purchase on the BillingManager and
 * launches the billing flow. Most failures end the same way: billingManager.queryProductDetails is
 * called with the product id and a message for the user. Empty-token and parameter-validation
 * failures go through CoroutineErrors.fail instead.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class BillingFlowLauncher implements ProductDetailsListener {
    public final BillingManager presenter;
    public final String productId;
    public final String productType;
    public final String basePlanId;
    public final String expectedPrice;
    public final String expectedCurrency;
    public final String obfuscatedAccountId;
    public final Activity activity;

    public BillingFlowLauncher(BillingManager billingManager, String productId, String productType, String basePlanId, String expectedPrice, String expectedCurrency, String obfuscatedAccountId, Activity activity) {
        this.presenter = billingManager;
        this.productId = productId;
        this.productType = productType;
        this.basePlanId = basePlanId;
        this.expectedPrice = expectedPrice;
        this.expectedCurrency = expectedCurrency;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.activity = activity;
    }

    /**
     * Runs once per reply. The constructor fields are only read here, never changed.
     */
    @Override
    public final void onProductDetailsResponse(BillingResultInfo billingResultInfo, ConnectionCallback connectionCallback) {
        Object obj;
        // getClass() dereferences the argument, so a null result fails at once with
        // NullPointerException.
        billingResultInfo.getClass();
        int code = billingResultInfo.responseCode;
        String productId = this.productId;
        BillingManager billingManager = this.presenter;
        // A non-zero response code is written to the crash reporter under "billing_response_code"
        // through its background queue, logged, and reported as a load failure.
        if (code != 0) {
            CrashReporterCore core = CrashReporter.getInstance().core;
            String codeText = Integer.toString(billingResultInfo.responseCode);
            ((TaskQueue) core.backgroundWorker.queue).submit(new KeyValueTask(4, core, "billing_response_code", codeText));
            Logger4 logger4 = Logger4.instance;
            int responseCode = billingResultInfo.responseCode;
            String debugMessage = billingResultInfo.debugMessage;
            logger4.d("Product query failed: code=%d msg=%s", Integer.valueOf(responseCode), debugMessage);
            billingManager.queryProductDetails(productId, "Unable to load product. Please try again later.");
            return;
        }
        // Linear search for the first product whose productId equals the requested one; obj stays
        // null when nothing matches.
        Iterator it = ((List) connectionCallback.payload).iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            } else {
                obj = it.next();
                if (StringUtils.areEqual(((PlayProduct) obj).productId, productId)) {
                    break;
                }
            }
        }
        PlayProduct product = (PlayProduct) obj;
        if (product == null) {
            Logger4.instance.d("Product not found in Play catalog: %s", productId);
            billingManager.queryProductDetails(productId, "Product not available. Please try again later.");
            return;
        }
        List<SubscriptionOffer> offers = product.offers;
        // networkCallbacks collects the product and the offer token that the single ProductParams
        // is built from further down.
        ClockProvider networkCallbacks = new ClockProvider(7, false);
        networkCallbacks.productDetails = product;
        // A one-time offer token is copied when present. For subscriptions it is overwritten by
        // the chosen offer token.
        if (product.getOneTimeOffer() != null) {
            product.getOneTimeOffer().getClass();
            String oneTimeToken = product.getOneTimeOffer().offerToken;
            if (oneTimeToken != null) {
                networkCallbacks.offerToken = oneTimeToken;
            }
        }
        String type = this.productType;
        // An offer is selected only for type "subs"; for any other type selectedOffer stays null.
        boolean equals = type.equals("subs");
        String basePlanId = this.basePlanId;
        OfferInfo selectedOffer = null;
        if (equals) {
            // A null offer list is treated as empty, which leads to the "Plan not available" path.
            Iterable<SubscriptionOffer> offerDetails = offers == null ? EmptyList.INSTANCE : offers;
            ArrayList arrayList = new ArrayList(CollectionsUtil.sizeOrDefault(offerDetails, 10));
            for (SubscriptionOffer offer : offerDetails) {
                String offerPlanId = offer.basePlanId;
                // An offer missing its base plan id, token or tags throws NullPointerException and
                // aborts the whole callback; offerId alone may be null.
                Objects.requireNonNull(offerPlanId);
                String offerToken = offer.offerToken;
                Objects.requireNonNull(offerToken);
                List offerTags = offer.offerTags;
                Objects.requireNonNull(offerTags);
                arrayList.add(new OfferInfo(offerPlanId, offer.offerId, offerToken, offerTags));
            }
            List candidates = arrayList;
            // A null or blank basePlanId keeps every offer. Otherwise only offers of that plan
            // stay: offers planA(no id), planA("intro") and planB with basePlanId "planA" leave
            // the first two.
            if (basePlanId != null && !StringsUtil.isBlank(basePlanId)) {
                List filteredList = new ArrayList();
                for (Object candidate : candidates) {
                    if (((OfferInfo) candidate).basePlanId.equals(basePlanId)) {
                        filteredList.add(candidate);
                    }
                }
                candidates = filteredList;
            }
            // Prefers the offer with a null or empty offerId and falls back to the first
            // candidate. In the example planA(no id) wins; if only planA("intro") were left, it
            // would be chosen. No candidates leaves selectedOffer null.
            if (!candidates.isEmpty()) {
                Iterator basePlanOffers = candidates.iterator();
                while (true) {
                    if (!basePlanOffers.hasNext()) {
                        selectedOffer = null;
                        break;
                    }
                    Object next = basePlanOffers.next();
                    String offerId = ((OfferInfo) next).offerId;
                    if (offerId == null || offerId.length() == 0) {
                        selectedOffer = (OfferInfo) next;
                        break;
                    }
                }
                OfferInfo basePlanOffer = selectedOffer;
                OfferInfo chosen = basePlanOffer != null ? basePlanOffer : (OfferInfo) ListUtils.first(candidates);
                selectedOffer = chosen;
            }
            if (selectedOffer == null) {
                Logger4.instance.d("No usable offer for subscription %s (basePlanId=%s)", productId, basePlanId);
                billingManager.queryProductDetails(productId, "Plan not available. Please try again later.");
                return;
            }
            String chosenToken = selectedOffer.offerToken;
            String priceText = this.expectedPrice;
            // The price check runs only when the caller passed an expected price. It looks up the
            // offer with no offerId on the requested basePlanId, not on the plan of the selected
            // offer.
            if (priceText != null) {
                SubscriptionOffer expected = null;
                if (offers != null) {
                    Iterator<SubscriptionOffer> offerIterator = offers.iterator();
                    while (true) {
                        if (!offerIterator.hasNext()) {
                            break;
                        }
                        SubscriptionOffer candidate = offerIterator.next();
                        if (StringUtils.areEqual(candidate.basePlanId, basePlanId)) {
                            String offerId = candidate.offerId;
                            if (offerId == null || offerId.length() == 0) {
                                expected = candidate;
                                break;
                            }
                        }
                    }
                }
                PricingPhase expectedPrice;
                List phaseList;
                if (expected != null) {
                    PricingPhaseList pricingPhases = expected.pricingPhases;
                    phaseList = pricingPhases != null ? (ArrayList) pricingPhases.phases : null;
                } else {
                    phaseList = null;
                }
                // Only an offer with exactly one pricing phase gives a price to compare; zero or
                // several phases count as a mismatch.
                if (phaseList != null) {
                    expectedPrice = phaseList.size() == 1 ? (PricingPhase) phaseList.get(0) : null;
                } else {
                    expectedPrice = null;
                }
                // Every check must hold: priceMicros as a decimal string equals the expected text
                // (4990000 matches "4990000"), the currency codes match, and the looked-up offer's
                // token equals the chosen token. A chosen offer that carries an offerId therefore
                // fails here.
                if (expectedPrice == null || !StringUtils.areEqual(String.valueOf(expectedPrice.priceMicros), priceText) || !StringUtils.areEqual(expectedPrice.currencyCode, this.expectedCurrency) || !StringUtils.areEqual(expected.offerToken, chosenToken)) {
                    billingManager.queryProductDetails(productId, "The store price changed. Please review the plan again.");
                    return;
                }
            }
            // An empty chosen token stops the purchase through CoroutineErrors.fail before
            // anything is recorded.
            if (TextUtils.isEmpty(chosenToken)) {
                CoroutineErrors.fail("offerToken can not be empty");
                return;
            }
            networkCallbacks.offerToken = chosenToken;
        }
        List paramsList = SetUtils.listOf(new ProductParams(networkCallbacks));
        ArrayList<ProductParams> mPhoneNumbers = new ArrayList<>(paramsList);
        String accountId = this.obfuscatedAccountId;
        // An empty account id is turned into null, so a blank id is never passed on.
        if (accountId == null || accountId.length() == 0) {
            accountId = null;
        }
        // The pending purchase is stored under productId before the launch. It takes the plan and
        // offer id of the selected offer, or the requested plan and no offer id when none was
        // selected.
        billingManager.pendingPurchases.put(productId, new PendingPurchase(type, selectedOffer != null ? selectedOffer.basePlanId : basePlanId, selectedOffer != null ? selectedOffer.offerId : null));
        BillingClientWrapper billingClientWrapper = billingManager.billingClient;
        // The list and each entry are validated; an empty list or a null entry fails without
        // launching.
        if (mPhoneNumbers.isEmpty()) {
            CoroutineErrors.fail("Details of the products must be provided.");
            return;
        }
        for (ProductParams params : mPhoneNumbers) {
            if (params == null) {
                CoroutineErrors.fail("ProductDetailsParams cannot be null.");
                return;
            }
        }
        FlowParams flowParams = new FlowParams();
        // True when the first product's JSON has a non-empty "packageName".
        flowParams.hasPackageName = true ^ ((ProductParams) mPhoneNumbers.get(0)).product.json.optString("packageName").isEmpty();
        flowParams.obfuscatedAccountId = accountId;
        // TextUtils.isEmpty(null) is true, so all three flags are true and the condition below is
        // false; the flow continues.
        boolean tokenEmpty = TextUtils.isEmpty(null);
        boolean skuEmpty = TextUtils.isEmpty(null);
        boolean externalIdEmpty = TextUtils.isEmpty(null);
        if (!tokenEmpty || !skuEmpty) {
            if (!externalIdEmpty) {
                CoroutineErrors.fail("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                return;
            }
        }
        flowParams.updateParams = new DriveTracker(4);
        flowParams.extraList = new ArrayList();
        flowParams.productParams = BillingResponse.copyOf(mPhoneNumbers);
        Activity activity = this.activity;
        // Code 0 means the flow opened and the callback ends. Any other code is logged and
        // reported with the "Unable to open Google Play" message.
        BillingResultInfo launchResult = billingClientWrapper.launchBillingFlow(activity, flowParams);
        launchResult.getClass();
        int launchCode = launchResult.responseCode;
        if (launchCode == 0) {
            return;
        }
        Logger4 launchLogger = Logger4.instance;
        String launchMessage = launchResult.debugMessage;
        launchLogger.d("launchBillingFlow failed: code=%d msg=%s", Integer.valueOf(launchCode), launchMessage);
        billingManager.queryProductDetails(productId, "Unable to open Google Play. Please try again later.");
    }
}
