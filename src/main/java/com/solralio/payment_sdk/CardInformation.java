/*
 * Models a payment card as abstract getter and setter pairs for identifiers, PAN fragments and
 * encrypted forms, track data, balances, tokens and EMV tags, and supplies an implementation in
 * the nested proxy, whose accessors all forward to native methods. The proxy keeps no card values
 * in Java. Its only state is a long handle to a native object and a flag that records whether that
 * object was released, so every read and write goes to the native side with the handle. Callers
 * get an instance from create(), which defers to a static native factory. The native object is
 * released at most once, through _djinni_private_destroy, called directly or from finalize when
 * the proxy is collected.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CardInformation {
    // payment brands
    public static final String UNSET_PAYMENT_BRAND = "";
    /**
     * Brand names are plain Strings, and setPaymentBrand accepts any String. Nothing in this class
     * checks a value against this list, so compare results with equals() rather than ==.
     */
    public static final String UNKNOWN_PAYMENT_BRAND = "Unknown";
    public static final String VISA = "VISA";
    public static final String MASTER_CARD = "MasterCard";
    public static final String AMEX = "American Express";
    public static final String DISCOVER = "Discover";
    public static final String DINERS_CLUB = "Diners Club";
    public static final String UPI = "Union Pay International";
    public static final String JCB = "JCB";
    public static final String INTERAC = "Interac";
    // card status
    public static final String PCI_CARD = "PCI_CARD";
    /**
     * Status values are Strings rather than an enum, and getCardStatus and setCardStatus take any
     * String. A mistyped status is therefore not caught at compile time.
     */
    public static final String NON_PCI_CARD_STATUS = "NON_PCI_CARD";

    /**
     * @return BIN of the card
     */
    abstract public String getBin();
    /**
     * In the proxy, this setter, like every other, passes the value straight to the native object
     * and keeps no Java copy. The matching getter returns whatever the native side then holds.
     */
    abstract public void setBin(String bin);
    /**
     * @return first two digits of the card's PAN.
     */
    abstract public String getPanFirst2();
    /**
     * The BIN, PAN prefix, PAN suffix and full PAN each have their own setter. A caller changing
     * the card number makes a separate call for each one it wants updated.
     */
    abstract public void setPanFirst2(String panFirst2);

    /**
     * @return last 4 digits of the card's PAN.
     */
    abstract public String getPanLast4();
    /**
     * The last four digits are stored through their own native call, apart from the full PAN given
     * to setCardPan.
     */
    abstract public void setPanLast4(String panLast4);

    /**
     * @return expiration date of this payment card
     */
    abstract public String getCardExpiry();
    /**
     * Expiry is a String, and the Java side checks or converts no format, so the caller's layout
     * is what gets forwarded.
     */
    abstract public void setCardExpiry(String cardExpiry);

    /**
     * @return cardholder name
     */
    abstract public String getCardHolderName();
    /**
     * The holder name is a single String, and no trimming or length rule is applied in Java before
     * it is forwarded.
     */
    abstract public void setCardHolderName(String cardHolderName);

    /**
     * @return payment brand of this card, e.g. "VISA" for VISA
     */
    abstract public String getPaymentBrand();
    abstract public void setPaymentBrand(String paymentBrand);

    /**
     * @return languages preferred by the cardholder
     */
    abstract public String getCardPreferredLanguages();
    /**
     * Preferred languages come as one String rather than a list, so more than one language must be
     * encoded within that single value.
     */
    abstract public void setCardPreferredLanguages(String cardPreferredLanguages);

    /**
     * @return issuer id
     */
    abstract public String getIssuerId();
    abstract public void setIssuerId(String issuerId);

    /**
     * @return PAN handle
     */
    abstract public String getPanHandle();
    abstract public void setPanHandle(String panHandle);

    /**
     * @return bank user data
     */
    abstract public String getBankUserData();
    abstract public void setBankUserData(String bankUserData);

    /**
     * @return card status
     */
    abstract public String getCardStatus();
    abstract public void setCardStatus(String cardStatus);

    /**
     * @return VAS data
     */
    abstract public String getVasData();
    /**
     * VAS data and the full VAS response are two separate String fields with separate setters.
     */
    abstract public void setVasData(String vasData);

    /**
     * @return full VAS response
     */
    abstract public String getFullVasResponse();
    abstract public void setFullVasResponse(String fullVasResponse);

    /**
     * @return processor card network
     */
    abstract public String getProcessorCardNetwork();
    abstract public void setProcessorCardNetwork(String processorCardNetwork);

    /**
     * @return card's country
     */
    abstract public String getCardCountry();
    /**
     * Country and currency are plain Strings. This class names no code standard for them and
     * validates neither.
     */
    abstract public void setCardCountry(String cardCountry);

    /**
     * @return card's currency
     */

    abstract public String getCardCurrency();
    abstract public void setCardCurrency(String cardCurrency);

    /**
     * @return cardholder account's available balance
     */
    abstract public Decimal getAvailableBalance();
    /**
     * Balances use the package's Decimal type, not double, and are handed to the native setter
     * with no conversion in Java.
     */
    abstract public void setAvailableBalance(Decimal availableBalance);

    /**
     * @return cardholder account's previous balance
     */
    abstract public Decimal getPreviousBalance();
    /**
     * The previous balance is a separate field from the available balance, and Java derives
     * neither from the other.
     */
    abstract public void setPreviousBalance(Decimal previousBalance);

    /**
     * @return name of the card issuer
     */
    abstract public String getCardIssuerName();

    /**
     * @return card verification value
     */
    abstract public String getCvv2();
    /**
     * This sets the verification value itself. The check result from getCvv2Code, like
     * getCardIssuerName and getPinBypassed, has no setter and is read-only through this type.
     */
    abstract public void setCvv2(String cvv2);

    /**
     * @return result of the card verification value check
     */
    abstract public Cvv2Result getCvv2Code();

    /**
     * @return whether PIN entry was bypassed
     */
    abstract public Boolean getPinBypassed();

    /**
     * @return card token for tokenized card
     */
    abstract public String getCardToken();
    /**
     * The token and its tokenization method are set by separate calls, and nothing here ties a
     * token to a method. Set both when replacing a token.
     */
    abstract public void setCardToken(String cardToken);

    /**
     * @return card tokenization method
     */
    abstract public TokenizationMethod getCardTokenizationMethod();
    abstract public void setCardTokenizationMethod(TokenizationMethod cardTokenizationMethod);

    /**
     * @return card PAN
     */
    abstract public String getCardPan();
    /**
     * The full PAN is held apart from the encrypted PAN and its KSN below, and each is set
     * independently.
     */
    abstract public void setCardPan(String cardPan);

    /**
     * @return KSN for encrypted PAN
     */
    abstract public String getEncryptedPanKsn();
    /**
     * The KSN and the encrypted PAN have separate setters, so replacing the encrypted PAN takes a
     * second call to pass its matching KSN.
     */
    abstract public void setEncryptedPanKsn(String encryptedPanKsn);

    /**
     * @return encrypted PAN
     */
    abstract public String getEncryptedPan();
    abstract public void setEncryptedPan(String encryptedPan);

    /**
     * @return track 1 data
     */
     abstract public String getCardTrack1();
     /**
      * Each of the three tracks has its own getter and setter pair. The encrypted form of the
      * tracks is a separate field with its own KSN.
      */
     abstract public void setCardTrack1(String cardTrack1);
    /**
     * @return track 2 data
     */
     abstract public String getCardTrack2();
     abstract public void setCardTrack2(String cardTrack2);

    /**
     * @return track 3 data
     */
     abstract public String getCardTrack3();
     abstract public void setCardTrack3(String cardTrack3);

    /**
     * @return encrypted track data
     */
     abstract public String getEncryptedTracks();
     /**
      * The encrypted tracks travel as one String, apart from the track fields above. Their KSN is
      * set by the next setter.
      */
     abstract public void setEncryptedTracks(String encryptedTracks);

    /**
     * @return Key Serial Number of the encrypted tracks
     */
     abstract public String getEncryptedTracksKsn();
     abstract public void setEncryptedTracksKsn(String encryptedTracksKsn);

    /**
     * @return how the card has been presented
     */
     abstract public PresentationMethod getPresentationMethod();
     /**
      * Presentation uses the PresentationMethod type rather than a String, so only values of that
      * type can be passed.
      */
     abstract public void setPresentationMethod(PresentationMethod presentationMethod);

    /**
     * @return list of tokens
     */
     abstract public ArrayList<Token> getTokens();
     /**
      * The parameter is typed ArrayList, not List, so callers must pass an ArrayList or a subclass
      * of it.
      */
     abstract public void setTokens(ArrayList<Token> tokens);

    /**
     * @return map of EMV tags to their values
     */
     abstract public HashMap<String, String> getEmvTags();
     /**
      * The parameter is typed HashMap with String keys and String values, so other Map
      * implementations are not accepted without copying.
      */
     abstract public void setEmvTags(HashMap<String, String> emvTags);

    /**
     * @return VCL Crypto Proxy information
     */
     abstract public HashMap<String, String> getVclCryptoInformation();
     /**
      * This has the same String-to-String HashMap shape as the EMV tags, but it is a separate
      * field with its own setter.
      */
     abstract public void setVclCryptoInformation(HashMap<String, String> vclCryptoInformation);

    /**
     * @return account type
     */
     abstract public AccountType getAccountType();
     abstract public void setAccountType(AccountType accountType);

    /**
     * @return account reference
     */
     abstract public String getAccountReference();
     abstract public void setAccountReference(String accountReference);


    /**
     * Delegates to the static native factory declared in CppProxy. No Java-side card state is set
     * up here.
     */
    public static CardInformation create()
    {
        return CppProxy.create();
    }


    /**
     * The concrete class that bridges to native code. Being private, it is seen outside
     * CardInformation only through the abstract type.
     */
    private static final class CppProxy extends CardInformation
    {
        /**
         * Handle to the native object. It is final and set once, and it is passed to every native_
         * call and to nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Guards the release. It starts false and becomes true on the first destroy call, and it
         * is shared by explicit destruction and finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so outside this class only native code through JNI can
         * construct a proxy.
         */
        private CppProxy(long nativeRef)
        {
            // Rejecting a zero handle means every instance that exists carries a nonzero reference
            // for its native calls.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Releases the native object. It may be called more than once and from several threads,
         * but only the first call reaches nativeDestroy.
         */
        public void _djinni_private_destroy()
        {
            // getAndSet returns the old value and stores true in one atomic step. If two threads
            // race, exactly one sees false, whereas a separate read then write would let both
            // release the object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Ties native release to garbage collection for proxies that were never destroyed
         * explicitly. If destroy already ran, the flag makes this do nothing on the native side.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            // The superclass finalizer runs after the native release, so the normal finalization
            // chain still completes.
            super.finalize();
        }

        /**
         * From here on, each accessor has the same shape: a public method calls a private native_
         * method with nativeRef, and the value passes through Java untouched.
         */
        @Override
        public String getBin()
        {
            return native_getBin(this.nativeRef);
        }
        /**
         * The handle is passed as an explicit argument, and the native implementation uses that
         * long to find the object to read.
         */
        private native String native_getBin(long _nativeRef);

        public void setBin(String bin) {
            native_setBin(this.nativeRef, bin);
        }
        private native void native_setBin(long _nativeRef, String bin);

        @Override
        public String getPanFirst2()
        {
            return native_getPanFirst2(this.nativeRef);
        }
        private native String native_getPanFirst2(long _nativeRef);

        public void setPanFirst2(String panFirst2) {
            native_setPanFirst2(this.nativeRef, panFirst2);
        }
        private native void native_setPanFirst2(long _nativeRef, String panFirst2);

        @Override
        public String getPanLast4()
        {
            return native_getPanLast4(this.nativeRef);
        }
        private native String native_getPanLast4(long _nativeRef);

        public void setPanLast4(String panLast4) {
            native_setPanLast4(this.nativeRef, panLast4);
        }
        private native void native_setPanLast4(long _nativeRef, String panLast4);

        @Override
        public String getCardExpiry()
        {
            return native_getCardExpiry(this.nativeRef);
        }
        private native String native_getCardExpiry(long _nativeRef);

        public void setCardExpiry(String cardExpiry) {
            native_setCardExpiry(this.nativeRef, cardExpiry);
        }
        private native void native_setCardExpiry(long _nativeRef, String cardExpiry);

        @Override
        public String getCardHolderName()
        {
            return native_getCardHolderName(this.nativeRef);
        }
        private native String native_getCardHolderName(long _nativeRef);

        public void setCardHolderName(String cardHolderName) {
            native_setCardHolderName(this.nativeRef, cardHolderName);
        }
        private native void native_setCardHolderName(long _nativeRef, String cardHolderName);

        @Override
        public String getPaymentBrand()
        {
            return native_getPaymentBrand(this.nativeRef);
        }
        private native String native_getPaymentBrand(long _nativeRef);

        public void setPaymentBrand(String paymentBrand) {
            native_setPaymentBrand(this.nativeRef, paymentBrand);
        }
        private native void native_setPaymentBrand(long _nativeRef, String paymentBrand);

        @Override
        public String getCardPreferredLanguages()
        {
            return native_getCardPreferredLanguages(this.nativeRef);
        }
        private native String native_getCardPreferredLanguages(long _nativeRef);

        public void setCardPreferredLanguages(String cardPreferredLanguages) {
            native_setCardPreferredLanguages(this.nativeRef, cardPreferredLanguages);
        }
        private native void native_setCardPreferredLanguages(long _nativeRef, String cardPreferredLanguages);

        @Override
        public String getIssuerId()
        {
            return native_getIssuerId(this.nativeRef);
        }
        private native String native_getIssuerId(long _nativeRef);

        public void setIssuerId(String issuerId) {
            native_setIssuerId(this.nativeRef, issuerId);
        }
        private native void native_setIssuerId(long _nativeRef, String issuerId);

        @Override
        public String getPanHandle()
        {
            return native_getPanHandle(this.nativeRef);
        }
        private native String native_getPanHandle(long _nativeRef);

        public void setPanHandle(String panHandle) {
            native_setPanHandle(this.nativeRef, panHandle);
        }
        private native void native_setPanHandle(long _nativeRef, String panHandle);

        @Override
        public String getBankUserData()
        {
            return native_getBankUserData(this.nativeRef);
        }
        private native String native_getBankUserData(long _nativeRef);

        public void setBankUserData(String bankUserData) {
            native_setBankUserData(this.nativeRef, bankUserData);
        }
        private native void native_setBankUserData(long _nativeRef, String bankUserData);

        @Override
        public String getCardStatus()
        {
            return native_getCardStatus(this.nativeRef);
        }
        private native String native_getCardStatus(long _nativeRef);

        public void setCardStatus(String cardStatus) {
            native_setCardStatus(this.nativeRef, cardStatus);
        }
        private native void native_setCardStatus(long _nativeRef, String cardStatus);

        @Override
        public String getVasData()
        {
            return native_getVasData(this.nativeRef);
        }
        private native String native_getVasData(long _nativeRef);

        public void setVasData(String vasData) {
            native_setVasData(this.nativeRef, vasData);
        }
        private native void native_setVasData(long _nativeRef, String vasData);

        @Override
        public String getFullVasResponse()
        {
            return native_getFullVasResponse(this.nativeRef);
        }
        private native String native_getFullVasResponse(long _nativeRef);

        public void setFullVasResponse(String fullVasResponse) {
            native_setFullVasResponse(this.nativeRef, fullVasResponse);
        }
        private native void native_setFullVasResponse(long _nativeRef, String fullVasResponse);

        @Override
        public String getProcessorCardNetwork()
        {
            return native_getProcessorCardNetwork(this.nativeRef);
        }
        private native String native_getProcessorCardNetwork(long _nativeRef);

        public void setProcessorCardNetwork(String processorCardNetwork) {
            native_setProcessorCardNetwork(this.nativeRef, processorCardNetwork);
        }
        private native void native_setProcessorCardNetwork(long _nativeRef, String processorCardNetwork);

        @Override
        public String getCardCountry()
        {
            return native_getCardCountry(this.nativeRef);
        }
        private native String native_getCardCountry(long _nativeRef);

        public void setCardCountry(String cardCountry) {
            native_setCardCountry(this.nativeRef, cardCountry);
        }
        private native void native_setCardCountry(long _nativeRef, String cardCountry);

        @Override
        public String getCardCurrency()
        {
            return native_getCardCurrency(this.nativeRef);
        }
        private native String native_getCardCurrency(long _nativeRef);

        public void setCardCurrency(String cardCurrency) {
            native_setCardCurrency(this.nativeRef, cardCurrency);
        }
        private native void native_setCardCurrency(long _nativeRef, String cardCurrency);

        /**
         * Returns the Decimal obtained from native code, with no rounding or conversion in Java.
         */
        @Override
        public Decimal getAvailableBalance()
        {
            return native_getAvailableBalance(this.nativeRef);
        }
        private native Decimal native_getAvailableBalance(long _nativeRef);

        public void setAvailableBalance(Decimal availableBalance) {
            native_setAvailableBalance(this.nativeRef, availableBalance);
        }
        private native void native_setAvailableBalance(long _nativeRef, Decimal availableBalance);

        @Override
        public Decimal getPreviousBalance()
        {
            return native_getPreviousBalance(this.nativeRef);
        }
        private native Decimal native_getPreviousBalance(long _nativeRef);

        public void setPreviousBalance(Decimal previousBalance) {
            native_setPreviousBalance(this.nativeRef, previousBalance);
        }
        private native void native_setPreviousBalance(long _nativeRef, Decimal previousBalance);

        /**
         * Read-only: the proxy, like the abstract type, has no native setter for the issuer name.
         */
        @Override
        public String getCardIssuerName()
        {
            return native_getCardIssuerName(this.nativeRef);
        }
        private native String native_getCardIssuerName(long _nativeRef);

        @Override
        public String getCvv2()
        {
            return native_getCvv2(this.nativeRef);
        }
        private native String native_getCvv2(long _nativeRef);

        public void setCvv2(String cvv2) {
            native_setCvv2(this.nativeRef, cvv2);
        }
        private native void native_setCvv2(long _nativeRef, String cvv2);

        /**
         * Returns the Cvv2Result from native code. There is no native setter for it, so it cannot
         * be changed through this class.
         */
        @Override
        public Cvv2Result getCvv2Code()
        {
            return native_getCvv2Code(this.nativeRef);
        }
        private native Cvv2Result native_getCvv2Code(long _nativeRef);

        /**
         * The result is a boxed Boolean. Assigning it to a boolean unboxes it and would throw
         * NullPointerException if it were null.
         */
        @Override
        public Boolean getPinBypassed()
        {
            return native_getPinBypassed(this.nativeRef);
        }
        private native Boolean native_getPinBypassed(long _nativeRef);

        @Override
        public String getCardToken()
        {
            return native_getCardToken(this.nativeRef);
        }
        private native String native_getCardToken(long _nativeRef);

        public void setCardToken(String cardToken) {
            native_setCardToken(this.nativeRef, cardToken);
        }
        private native void native_setCardToken(long _nativeRef, String cardToken);

        @Override
        public TokenizationMethod getCardTokenizationMethod()
        {
            return native_getCardTokenizationMethod(this.nativeRef);
        }
        private native TokenizationMethod native_getCardTokenizationMethod(long _nativeRef);

        public void setCardTokenizationMethod(TokenizationMethod cardTokenizationMethod) {
            native_setCardTokenizationMethod(this.nativeRef, cardTokenizationMethod);
        }
        private native void native_setCardTokenizationMethod(long _nativeRef, TokenizationMethod cardTokenizationMethod);

        @Override
        public String getCardPan()
        {
            return native_getCardPan(this.nativeRef);
        }
        private native String native_getCardPan(long _nativeRef);

        public void setCardPan(String cardPan) {
            native_setCardPan(this.nativeRef, cardPan);
        }
        private native void native_setCardPan(long _nativeRef, String cardPan);

        @Override
        public String getEncryptedPanKsn()
        {
            return native_getEncryptedPanKsn(this.nativeRef);
        }
        private native String native_getEncryptedPanKsn(long _nativeRef);

        public void setEncryptedPanKsn(String encryptedPanKsn) {
            native_setEncryptedPanKsn(this.nativeRef, encryptedPanKsn);
        }
        private native void native_setEncryptedPanKsn(long _nativeRef, String encryptedPanKsn);

        @Override
        public String getEncryptedPan()
        {
            return native_getEncryptedPan(this.nativeRef);
        }
        private native String native_getEncryptedPan(long _nativeRef);

        public void setEncryptedPan(String encryptedPan) {
            native_setEncryptedPan(this.nativeRef, encryptedPan);
        }
        private native void native_setEncryptedPan(long _nativeRef, String encryptedPan);

        @Override
        public String getCardTrack1()
        {
            return native_getCardTrack1(this.nativeRef);
        }
        private native String native_getCardTrack1(long _nativeRef);

        public void setCardTrack1(String cardTrack1) {
            native_setCardTrack1(this.nativeRef, cardTrack1);
        }
        private native void native_setCardTrack1(long _nativeRef, String cardTrack1);

        @Override
        public String getCardTrack2()
        {
            return native_getCardTrack2(this.nativeRef);
        }
        private native String native_getCardTrack2(long _nativeRef);

        public void setCardTrack2(String cardTrack2) {
            native_setCardTrack2(this.nativeRef, cardTrack2);
        }
        private native void native_setCardTrack2(long _nativeRef, String cardTrack2);

        @Override
        public String getCardTrack3()
        {
            return native_getCardTrack3(this.nativeRef);
        }
        private native String native_getCardTrack3(long _nativeRef);

        public void setCardTrack3(String cardTrack3) {
            native_setCardTrack3(this.nativeRef, cardTrack3);
        }
        private native void native_setCardTrack3(long _nativeRef, String cardTrack3);

        @Override
        public String getEncryptedTracks()
        {
            return native_getEncryptedTracks(this.nativeRef);
        }
        private native String native_getEncryptedTracks(long _nativeRef);

        public void setEncryptedTracks(String encryptedTracks) {
            native_setEncryptedTracks(this.nativeRef, encryptedTracks);
        }
        private native void native_setEncryptedTracks(long _nativeRef, String encryptedTracks);

        @Override
        public String getEncryptedTracksKsn()
        {
            return native_getEncryptedTracksKsn(this.nativeRef);
        }
        private native String native_getEncryptedTracksKsn(long _nativeRef);

        public void setEncryptedTracksKsn(String encryptedTracksKsn) {
            native_setEncryptedTracksKsn(this.nativeRef, encryptedTracksKsn);
        }
        private native void native_setEncryptedTracksKsn(long _nativeRef, String encryptedTracksKsn);

        @Override
        public PresentationMethod getPresentationMethod()
        {
            return native_getPresentationMethod(this.nativeRef);
        }
        private native PresentationMethod native_getPresentationMethod(long _nativeRef);

        public void setPresentationMethod(PresentationMethod presentationMethod) {
            native_setPresentationMethod(this.nativeRef, presentationMethod);
        }
        private native void native_setPresentationMethod(long _nativeRef, PresentationMethod presentationMethod);

        @Override
        public ArrayList<Token> getTokens()
        {
            return native_getTokens(this.nativeRef);
        }
        private native ArrayList<Token> native_getTokens(long _nativeRef);

        public void setTokens(ArrayList<Token> tokens) {
            native_setTokens(this.nativeRef, tokens);
        }
        private native void native_setTokens(long _nativeRef, ArrayList<Token> tokens);

        @Override
        public HashMap<String, String> getEmvTags()
        {
            return native_getEmvTags(this.nativeRef);
        }
        private native HashMap<String, String> native_getEmvTags(long _nativeRef);

        public void setEmvTags(HashMap<String, String> emvTags) {
            native_setEmvTags(this.nativeRef, emvTags);
        }
        private native void native_setEmvTags(long _nativeRef, HashMap<String, String> emvTags);

        @Override
        public HashMap<String, String> getVclCryptoInformation()
        {
            return native_getVclCryptoInformation(this.nativeRef);
        }
        private native HashMap<String, String> native_getVclCryptoInformation(long _nativeRef);

        public void setVclCryptoInformation(HashMap<String, String> vclCryptoInformation) {
            native_setVclCryptoInformation(this.nativeRef, vclCryptoInformation);
        }
        private native void native_setVclCryptoInformation(long _nativeRef, HashMap<String, String> vclCryptoInformation);

        @Override
        public AccountType getAccountType()
        {
            return native_getAccountType(this.nativeRef);
        }
        private native AccountType native_getAccountType(long _nativeRef);

        public void setAccountType(AccountType accountType) {
            native_setAccountType(this.nativeRef, accountType);
        }
        private native void native_setAccountType(long _nativeRef, AccountType accountType);

        @Override
        public String getAccountReference()
        {
            return native_getAccountReference(this.nativeRef);
        }
        private native String native_getAccountReference(long _nativeRef);

        public void setAccountReference(String accountReference) {
            native_setAccountReference(this.nativeRef, accountReference);
        }
        private native void native_setAccountReference(long _nativeRef, String accountReference);

        /**
         * The static native factory that the public create() calls. Because it is declared inside
         * the proxy, its JNI symbol name is resolved against CppProxy rather than CardInformation.
         */
        public static native CardInformation create();
    }
}
