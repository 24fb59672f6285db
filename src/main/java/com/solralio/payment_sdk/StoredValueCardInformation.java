/*
 * Holds the data of a stored value card in a native object and exposes it to Java through paired
 * getters and setters for card numbers, tracks, balances, tokens, EMV tags and encrypted fields.
 * The public abstract class declares the accessors, and the private nested CppProxy implements
 * every one of them. Callers get instances from create or createWith, which forward to static
 * native methods of CppProxy. Each proxy keeps a long handle to its native object and passes it as
 * the first argument of every native accessor, so no card value is stored in a Java field. The
 * handle is released through _djinni_private_destroy, called either directly or from finalize, and
 * an atomic flag makes sure the release happens at most once.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stored value card information, kept in a native object.
 */
public abstract class StoredValueCardInformation {
    /**
     * Every accessor declared in this class is abstract. CppProxy implements each one by calling a
     * private native method with its handle, so each read goes back to the native object.
     */
    public abstract String getBarcode();
    public abstract void setBarcode(String barcode);

    public abstract String getPanHandle();
    public abstract void setPanHandle(String panHandle);

    /**
     * CardType, EbtType, PresentationMethod and AccountType are passed to and returned from native
     * methods as Java objects. CppProxy does no conversion or checking of them in Java.
     */
    public abstract CardType getCardType();
    public abstract void setCardType(CardType cardType);

    public abstract EbtType getEbtType();
    public abstract void setEbtType(EbtType ebtType);

    public abstract PresentationMethod getPresentationMethod();
    public abstract void setPresentationMethod(PresentationMethod presentationMethod);

    public abstract String getBin();
    public abstract void setBin(String bin);

    /**
     * panFirst2, panLast4, bin and cardPan are separate properties, each with its own native
     * getter and setter. No Java code here derives one of them from another.
     */
    public abstract String getPanFirst2();
    public abstract void setPanFirst2(String panFirst2);

    public abstract String getPanLast4();
    public abstract void setPanLast4(String panLast4);

    public abstract String getProcessorCardNetwork();
    public abstract void setProcessorCardNetwork(String processorCardNetwork);

    public abstract String getAccountReference();
    public abstract void setAccountReference(String accountReference);

    public abstract String getProvider();
    public abstract void setProvider(String provider);

    public abstract AccountType getAccountType();
    public abstract void setAccountType(AccountType accountType);

    public abstract String getPinCode();
    public abstract void setPinCode(String pinCode);

    public abstract String getCvv2();
    public abstract void setCvv2(String cvv2);

    /**
     * No setter is declared for this value. It is read through native_getCvv2Code, which is a
     * different native method from the one behind getCvv2, so the two return separate values.
     */
    public abstract Cvv2Result getCvv2Code();

    public abstract void setCardCountry(String cardCountry);
    public abstract String getCardCountry();

    public abstract void setAvailableBalance(Decimal availableBalance);
    public abstract Decimal getAvailableBalance();
    /**
     * The cash-benefits and food-SNAP balances have no setters in this type, so Java code can only
     * read them. Nothing in Java computes them from getAvailableBalance.
     */
    public abstract Decimal getAvailableCashBenefitsBalance();
    public abstract Decimal getAvailableFoodSnapBalance();
    
    /**
     * previousBalance has its own setter. setAvailableBalance does not touch it in Java, so a
     * caller who wants both values updated must set each one.
     */
    public abstract void setPreviousBalance(Decimal previousBalance);
    public abstract Decimal getPreviousBalance();

    /**
     * The signature requires the concrete HashMap rather than Map. A caller holding another Map
     * implementation has to copy it into a HashMap first. The same applies to the token ArrayList
     * and the VCL crypto map below.
     */
    public abstract void setEmvTags(HashMap<String, String> emvTags);
    public abstract HashMap<String, String> getEmvTags();

    /**
     * Each Token fixes its value, scheme, scope, type, expiry, data and created flag when it is
     * constructed. Its data is still a HashMap reference, which getData returns directly.
     */
    public abstract void setTokens(ArrayList<Token> tokens);
    public abstract ArrayList<Token> getTokens();

    /**
     * cardToken and its TokenizationMethod form a separate pair of properties from the Token list
     * set by setTokens. Java code never keeps the two in step.
     */
    public abstract void setCardToken(String cardToken);
    public abstract String getCardToken();
    public abstract void setCardTokenizationMethod(TokenizationMethod cardTokenizationMethod);
    public abstract TokenizationMethod getCardTokenizationMethod();

    public abstract void setCardHolderName(String cardHolderName);
    public abstract String getCardHolderName();

    public abstract void setCardTrack1(String cardTrack1);
    public abstract String getCardTrack1();

    public abstract void setCardTrack2(String cardTrack2);
    public abstract String getCardTrack2();

    public abstract void setCardTrack3(String cardTrack3);
    public abstract String getCardTrack3();

    public abstract void setCardPan(String cardPan);
    public abstract String getCardPan();

    public abstract void setCardExpiry(String cardExpiry);
    public abstract String getCardExpiry();

    public abstract void setCardStatus(String cardStatus);
    public abstract String getCardStatus();

    public abstract void setCardCurrency(String cardCurrency);
    public abstract String getCardCurrency();

    public abstract void setCardPreferredLanguages(String cardPreferredLanguages);
    public abstract String getCardPreferredLanguages();

    public abstract void setIssuerId(String issuerId);
    public abstract String getIssuerId();

    public abstract void setPaymentBrand(String paymentBrand);
    public abstract String getPaymentBrand();

    /**
     * Each encrypted value has a companion Ksn property with its own setter. Java does not check
     * that both are set together, so only the callers keep a value and its partner paired.
     */
    public abstract void setEncryptedPan(String encryptedPan);
    public abstract String getEncryptedPan();

    public abstract void setEncryptedPanKsn(String encryptedPanKsn);
    public abstract String getEncryptedPanKsn();

    public abstract void setEncryptedTracks(String encryptedTracks);
    public abstract String getEncryptedTracks();

    public abstract void setEncryptedTracksKsn(String encryptedTracksKsn);

    public abstract String getEncryptedTracksKsn();

    public abstract void setVasData(String vasData);
    public abstract String getVasData();

    /**
     * The parameter is named vasData, but CppProxy passes it to native_setFullVasResponse. It
     * therefore writes the full-response property, not the one behind setVasData.
     */
    public abstract void setFullVasResponse(String vasData);
    public abstract String getFullVasResponse();

    public abstract void setBankUserData(String bankUserData);
    public abstract String getBankUserData();

    /**
     * The map travels to and from native code with the same HashMap<String,String> shape as the
     * EMV tags. CppProxy implements these accessors next to the EMV tag methods.
     */
    public abstract void setVclCryptoInformation(HashMap<String, String> cryptogramInformation);
    public abstract HashMap<String, String> getVclCryptoInformation();

    /**
     * Returns a new instance of {@link StoredValueCardInformation}.
     * @return {@link StoredValueCardInformation}
     */
    public static StoredValueCardInformation create() {
        // Forwards to the static native CppProxy.create, so both the object and its handle come
        // from the native side. StoredValueCardInformation declares no constructor of its own that
        // sets up native state.
        return CppProxy.create();
    }

    /**
     * Returns a new instance built from the given card information.
     * @return {@link StoredValueCardInformation}
     */
    public static StoredValueCardInformation createWith(CardInformation cardData) {
        // cardData goes straight to the native factory. Java makes no check on it, including for
        // null, before the call.
        return CppProxy.createWith(cardData);
    }

    /**
     * Because the class is private and final, outside code sees only the abstract type and cannot
     * subclass the proxy. Each instance pairs one Java object with one native handle.
     */
    private static final class CppProxy extends StoredValueCardInformation
    {
        /**
         * Handle to the native object. It is set once in the constructor, never reassigned, and
         * passed as the first argument to every native call.
         */
        private final long nativeRef;
        /**
         * An AtomicBoolean is used so that an explicit destroy and finalization can overlap
         * without the native object being freed twice. It starts false, and the code only ever
         * sets it to true.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * No Java code in this file calls this private constructor. Instances reach callers
         * through the static native factories at the end of the class.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected with a RuntimeException before it is stored, so no
            // instance ever has nativeRef equal to 0. The accessors rely on this and do not check
            // the handle again.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Frees the native object for the given handle. In this file it is reached only through
         * _djinni_private_destroy, whose flag check limits it to a single call.
         */
        private native void nativeDestroy(long nativeRef);
        /**
         * Because it is public, it can be called directly to release the native object before
         * finalization. Calls after the first one do nothing.
         */
        public void _djinni_private_destroy()
        {
            // getAndSet returns the old value and stores true in one atomic step. For example, if
            // two threads call this together, one reads false and frees the object while the other
            // reads true and skips. The local variable shadows the field and holds the old flag.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector finalizes the proxy and releases the native object if
         * that has not happened yet. If an explicit destroy came first, the flag turns this into a
         * no-op on the native side.
         */
        protected void finalize() throws Throwable
        {
            _djinni_private_destroy();
            // super.finalize runs after the native release, so Object's own finalization still
            // takes place once the handle has been freed.
            super.finalize();
        }

        /**
         * Every override below follows the same pattern. It passes this.nativeRef and any argument
         * to the matching private native method and returns the result unchanged, with no caching,
         * validation or null handling in Java.
         */
        @Override
        public String getBarcode()
        {
            return native_getBarcode(this.nativeRef);
        }
        /**
         * Renaming a native method or changing its parameter list changes what JNI looks up when
         * binding it. Any such edit has to be matched on the native side.
         */
        private native String native_getBarcode(long _nativeRef);

        @Override
        public void setBarcode(String barcode)
        {
            native_setBarcode(this.nativeRef, barcode);
        }
        private native void native_setBarcode(long _nativeRef, String barcode);

        @Override
        public String getPanHandle()
        {
            return native_getPanHandle(this.nativeRef);
        }
        private native String native_getPanHandle(long _nativeRef);

        @Override
        public void setPanHandle(String panHandle)
        {
            native_setPanHandle(this.nativeRef, panHandle);
        }
        private native void native_setPanHandle(long _nativeRef, String panHandle);

        @Override
        public CardType getCardType()
        {
            return native_getCardType(this.nativeRef);
        }
        private native CardType native_getCardType(long _nativeRef);

        @Override
        public void setCardType(CardType cardType)
        {
            native_setCardType(this.nativeRef, cardType);
        }
        private native void native_setCardType(long _nativeRef, CardType cardType);

        @Override
        public EbtType getEbtType()
        {
            return native_getEbtType(this.nativeRef);
        }
        private native EbtType native_getEbtType(long _nativeRef);

        @Override
        public void setEbtType(EbtType ebtType)
        {
            native_setEbtType(this.nativeRef, ebtType);
        }
        private native void native_setEbtType(long _nativeRef, EbtType ebtType);

        @Override
        public PresentationMethod getPresentationMethod()
        {
            return native_getPresentationMethod(this.nativeRef);
        }
        private native PresentationMethod native_getPresentationMethod(long _nativeRef);

        @Override
        public void setPresentationMethod(PresentationMethod presentationMethod)
        {
            native_setPresentationMethod(this.nativeRef, presentationMethod);
        }
        private native void native_setPresentationMethod(long _nativeRef, PresentationMethod presentationMethod);

        @Override
        public String getBin()
        {
            return native_getBin(this.nativeRef);
        }
        private native String native_getBin(long _nativeRef);

        @Override
        public void setBin(String bin)
        {
            native_setBin(this.nativeRef, bin);
        }
        private native void native_setBin(long _nativeRef, String bin);

        @Override
        public String getPanFirst2()
        {
            return native_getPanFirst2(this.nativeRef);
        }
        private native String native_getPanFirst2(long _nativeRef);

        @Override
        public void setPanFirst2(String panFirst2)
        {
            native_setPanFirst2(this.nativeRef, panFirst2);
        }
        private native void native_setPanFirst2(long _nativeRef, String panFirst2);

        @Override
        public String getPanLast4()
        {
            return native_getPanLast4(this.nativeRef);
        }
        private native String native_getPanLast4(long _nativeRef);

        @Override
        public void setPanLast4(String panLast4)
        {
            native_setPanLast4(this.nativeRef, panLast4);
        }
        private native void native_setPanLast4(long _nativeRef, String panLast4);

        @Override
        public String getProcessorCardNetwork()
        {
            return native_getProcessorCardNetwork(this.nativeRef);
        }
        private native String native_getProcessorCardNetwork(long _nativeRef);

        @Override
        public void setProcessorCardNetwork(String processorCardNetwork)
        {
            native_setProcessorCardNetwork(this.nativeRef, processorCardNetwork);
        }
        private native void native_setProcessorCardNetwork(long _nativeRef, String processorCardNetwork);

        @Override
        public String getAccountReference()
        {
            return native_getAccountReference(this.nativeRef);
        }
        private native String native_getAccountReference(long _nativeRef);

        @Override
        public void setAccountReference(String accountReference)
        {
            native_setAccountReference(this.nativeRef, accountReference);
        }
        private native void native_setAccountReference(long _nativeRef, String accountReference);

        @Override
        public String getProvider()
        {
            return native_getProvider(this.nativeRef);
        }
        private native String native_getProvider(long _nativeRef);

        @Override
        public void setProvider(String provider)
        {
            native_setProvider(this.nativeRef, provider);
        }
        private native void native_setProvider(long _nativeRef, String provider);

        @Override
        public AccountType getAccountType()
        {
            return native_getAccountType(this.nativeRef);
        }
        private native AccountType native_getAccountType(long _nativeRef);

        @Override
        public void setAccountType(AccountType accountType)
        {
            native_setAccountType(this.nativeRef, accountType);
        }
        private native void native_setAccountType(long _nativeRef, AccountType accountType);

        @Override
        public String getPinCode()
        {
            return native_getPinCode(this.nativeRef);
        }
        private native String native_getPinCode(long _nativeRef);

        @Override
        public void setPinCode(String pinCode)
        {
            native_setPinCode(this.nativeRef, pinCode);
        }
        private native void native_setPinCode(long _nativeRef, String pinCode);

        @Override
        public String getCvv2()
        {
            return native_getCvv2(this.nativeRef);
        }
        private native String native_getCvv2(long _nativeRef);

        @Override
        public void setCvv2(String cvv2)
        {
            native_setCvv2(this.nativeRef, cvv2);
        }
        private native void native_setCvv2(long _nativeRef, String cvv2);

        /**
         * No override sets this value. Any Cvv2Result it returns is produced by the native object.
         */
        @Override
        public Cvv2Result getCvv2Code()
        {
            return native_getCvv2Code(this.nativeRef);
        }
        private native Cvv2Result native_getCvv2Code(long _nativeRef);

        @Override
        public void setCardCountry(String cardCountry)
        {
            native_setCardCountry(this.nativeRef, cardCountry);
        }
        private native void native_setCardCountry(long _nativeRef, String cardCountry);

        @Override
        public String getCardCountry()
        {
            return native_getCardCountry(this.nativeRef);
        }
        private native String native_getCardCountry(long _nativeRef);

        @Override
        public void setAvailableBalance(Decimal availableBalance)
        {
            native_setAvailableBalance(this.nativeRef, availableBalance);
        }
        private native void native_setAvailableBalance(long _nativeRef, Decimal availableBalance);

        @Override
        public Decimal getAvailableBalance()
        {
            return native_getAvailableBalance(this.nativeRef);
        }
        private native Decimal native_getAvailableBalance(long _nativeRef);

        /**
         * This is a read-only balance. Because the abstract class declares no setter for it, it
         * can be changed only from the native side.
         */
        @Override
        public Decimal getAvailableCashBenefitsBalance() {
            return native_getAvailableCashBenefitsBalance(this.nativeRef);
        }
        private native Decimal native_getAvailableCashBenefitsBalance(long nativeRef);

        /**
         * Like the cash-benefits balance, this has no setter. Each call reaches native code again,
         * and no value is kept in the proxy.
         */
        @Override
        public Decimal getAvailableFoodSnapBalance() {
            return native_getAvailableFoodSnapBalance(this.nativeRef);
        }
        private native Decimal native_getAvailableFoodSnapBalance(long nativeRef);


        @Override
        public void setPreviousBalance(Decimal previousBalance)
        {
            native_setPreviousBalance(this.nativeRef, previousBalance);
        }
        private native void native_setPreviousBalance(long _nativeRef, Decimal previousBalance);

        @Override
        public Decimal getPreviousBalance()
        {
            return native_getPreviousBalance(this.nativeRef);
        }
        private native Decimal native_getPreviousBalance(long _nativeRef);

        /**
         * The HashMap reference is handed to native code as it is. The proxy keeps no reference to
         * it in a Java field.
         */
        @Override
        public void setEmvTags(HashMap<String, String> emvTags)
        {
            native_setEmvTags(this.nativeRef, emvTags);
        }
        private native void native_setEmvTags(long _nativeRef, HashMap<String, String> emvTags);

        /**
         * Each call goes back to native code. The proxy caches nothing, so the result is whatever
         * the native method returns at that moment.
         */
        @Override
        public HashMap<String, String> getEmvTags()
        {
            return native_getEmvTags(this.nativeRef);
        }
        private native HashMap<String, String> native_getEmvTags(long _nativeRef);

        @Override
        public void setVclCryptoInformation(HashMap<String, String> cryptogramInformation)
        {
            native_setVclCryptoInformation(this.nativeRef, cryptogramInformation);
        }
        private native void native_setVclCryptoInformation(long _nativeRef, HashMap<String, String> cryptogramInformation);

        @Override
        public HashMap<String, String> getVclCryptoInformation()
        {
            return native_getVclCryptoInformation(this.nativeRef);
        }
        private native HashMap<String, String> native_getVclCryptoInformation(long _nativeRef);

        /**
         * cardToken is written through its own native method. Setting it does nothing to the list
         * handled by setTokens and getTokens.
         */
        @Override
        public void setCardToken(String cardToken)
        {
            native_setCardToken(this.nativeRef, cardToken);
        }
        private native void native_setCardToken(long _nativeRef, String cardToken);

        @Override
        public String getCardToken()
        {
            return native_getCardToken(this.nativeRef);
        }
        private native String native_getCardToken(long _nativeRef);

        /**
         * The ArrayList is passed straight through. The Token objects inside it are not read or
         * checked in Java.
         */
        @Override
        public void setTokens(ArrayList<Token> tokens)
        {
            native_setTokens(this.nativeRef, tokens);
        }
        private native void native_setTokens(long _nativeRef, ArrayList<Token> tokens);

        /**
         * The list and its Token objects come back from the native method on every call. The proxy
         * does not hold them.
         */
        @Override
        public ArrayList<Token> getTokens()
        {
            return native_getTokens(this.nativeRef);
        }
        private native ArrayList<Token> native_getTokens(long _nativeRef);

        @Override
        public void setCardTokenizationMethod(TokenizationMethod cardTokenizationMethod)
        {
            native_setCardTokenizationMethod(this.nativeRef, cardTokenizationMethod);
        }
        private native void native_setCardTokenizationMethod(long _nativeRef, TokenizationMethod cardTokenizationMethod);

        @Override
        public TokenizationMethod getCardTokenizationMethod()
        {
            return native_getCardTokenizationMethod(this.nativeRef);
        }
        private native TokenizationMethod native_getCardTokenizationMethod(long _nativeRef);

        @Override
        public void setCardHolderName(String cardHolderName)
        {
            native_setCardHolderName(this.nativeRef, cardHolderName);
        }
        private native void native_setCardHolderName(long _nativeRef, String cardHolderName);

        @Override
        public String getCardHolderName()
        {
            return native_getCardHolderName(this.nativeRef);
        }
        private native String native_getCardHolderName(long _nativeRef);

        /**
         * The three track properties each have their own pair of native methods. Setting one track
         * does not affect the others in Java.
         */
        @Override
        public void setCardTrack1(String cardTrack1)
        {
            native_setCardTrack1(this.nativeRef, cardTrack1);
        }
        private native void native_setCardTrack1(long _nativeRef, String cardTrack1);

        @Override
        public String getCardTrack1()
        {
            return native_getCardTrack1(this.nativeRef);
        }
        private native String native_getCardTrack1(long _nativeRef);

        @Override
        public void setCardTrack2(String cardTrack2)
        {
            native_setCardTrack2(this.nativeRef, cardTrack2);
        }
        private native void native_setCardTrack2(long _nativeRef, String cardTrack2);

        @Override
        public String getCardTrack2()
        {
            return native_getCardTrack2(this.nativeRef);
        }
        private native String native_getCardTrack2(long _nativeRef);

        @Override
        public void setCardTrack3(String cardTrack3)
        {
            native_setCardTrack3(this.nativeRef, cardTrack3);
        }
        private native void native_setCardTrack3(long _nativeRef, String cardTrack3);

        @Override
        public String getCardTrack3()
        {
            return native_getCardTrack3(this.nativeRef);
        }
        private native String native_getCardTrack3(long _nativeRef);

        /**
         * The plain cardPan is written through a different native method from encryptedPan and the
         * first-2 and last-4 fields. Java keeps no link between them.
         */
        @Override
        public void setCardPan(String cardPan)
        {
            native_setCardPan(this.nativeRef, cardPan);
        }
        private native void native_setCardPan(long _nativeRef, String cardPan);

        @Override
        public String getCardPan()
        {
            return native_getCardPan(this.nativeRef);
        }
        private native String native_getCardPan(long _nativeRef);

        @Override
        public void setCardExpiry(String cardExpiry)
        {
            native_setCardExpiry(this.nativeRef, cardExpiry);
        }
        private native void native_setCardExpiry(long _nativeRef, String cardExpiry);

        @Override
        public String getCardExpiry()
        {
            return native_getCardExpiry(this.nativeRef);
        }
        private native String native_getCardExpiry(long _nativeRef);

        @Override
        public void setCardStatus(String cardStatus)
        {
            native_setCardStatus(this.nativeRef, cardStatus);
        }
        private native void native_setCardStatus(long _nativeRef, String cardStatus);

        @Override
        public String getCardStatus()
        {
            return native_getCardStatus(this.nativeRef);
        }
        private native String native_getCardStatus(long _nativeRef);

        @Override
        public void setCardCurrency(String cardCurrency)
        {
            native_setCardCurrency(this.nativeRef, cardCurrency);
        }
        private native void native_setCardCurrency(long _nativeRef, String cardCurrency);

        @Override
        public String getCardCurrency()
        {
            return native_getCardCurrency(this.nativeRef);
        }
        private native String native_getCardCurrency(long _nativeRef);

        @Override
        public void setCardPreferredLanguages(String cardPreferredLanguages)
        {
            native_setCardPreferredLanguages(this.nativeRef, cardPreferredLanguages);
        }
        private native void native_setCardPreferredLanguages(long _nativeRef, String cardPreferredLanguages);

        @Override
        public String getCardPreferredLanguages()
        {
            return native_getCardPreferredLanguages(this.nativeRef);
        }
        private native String native_getCardPreferredLanguages(long _nativeRef);

        @Override
        public void setIssuerId(String issuerId)
        {
            native_setIssuerId(this.nativeRef, issuerId);
        }
        private native void native_setIssuerId(long _nativeRef, String issuerId);

        @Override
        public String getIssuerId()
        {
            return native_getIssuerId(this.nativeRef);
        }
        private native String native_getIssuerId(long _nativeRef);

        @Override
        public void setPaymentBrand(String paymentBrand)
        {
            native_setPaymentBrand(this.nativeRef, paymentBrand);
        }
        private native void native_setPaymentBrand(long _nativeRef, String paymentBrand);

        @Override
        public String getPaymentBrand()
        {
            return native_getPaymentBrand(this.nativeRef);
        }
        private native String native_getPaymentBrand(long _nativeRef);

        @Override
        public void setEncryptedPan(String encryptedPan)
        {
            native_setEncryptedPan(this.nativeRef, encryptedPan);
        }
        private native void native_setEncryptedPan(long _nativeRef, String encryptedPan);

        @Override
        public String getEncryptedPan()
        {
            return native_getEncryptedPan(this.nativeRef);
        }
        private native String native_getEncryptedPan(long _nativeRef);

        /**
         * Written separately from encryptedPan. Any pairing between the two values lies with the
         * caller.
         */
        @Override
        public void setEncryptedPanKsn(String encryptedPanKsn)
        {
            native_setEncryptedPanKsn(this.nativeRef, encryptedPanKsn);
        }
        private native void native_setEncryptedPanKsn(long _nativeRef, String encryptedPanKsn);

        @Override
        public String getEncryptedPanKsn()
        {
            return native_getEncryptedPanKsn(this.nativeRef);
        }
        private native String native_getEncryptedPanKsn(long _nativeRef);

        @Override
        public void setEncryptedTracks(String encryptedTracks)
        {
            native_setEncryptedTracks(this.nativeRef, encryptedTracks);
        }
        private native void native_setEncryptedTracks(long _nativeRef, String encryptedTracks);

        @Override
        public String getEncryptedTracks()
        {
            return native_getEncryptedTracks(this.nativeRef);
        }
        private native String native_getEncryptedTracks(long _nativeRef);

        /**
         * As with the PAN key, this value is written separately from encryptedTracks through its
         * own native method.
         */
        @Override
        public void setEncryptedTracksKsn(String encryptedTracksKsn)
        {
            native_setEncryptedTracksKsn(this.nativeRef, encryptedTracksKsn);
        }
        private native void native_setEncryptedTracksKsn(long _nativeRef, String encryptedTracksKsn);

        @Override
        public String getEncryptedTracksKsn()
        {
            return native_getEncryptedTracksKsn(this.nativeRef);
        }
        private native String native_getEncryptedTracksKsn(long _nativeRef);

        @Override
        public void setVasData(String vasData)
        {
            native_setVasData(this.nativeRef, vasData);
        }
        private native void native_setVasData(long _nativeRef, String vasData);

        @Override
        public String getVasData()
        {
            return native_getVasData(this.nativeRef);
        }
        private native String native_getVasData(long _nativeRef);

        /**
         * Forwards the vasData argument to the full-response native setter, not to
         * native_setVasData.
         */
        @Override
        public void setFullVasResponse(String vasData)
        {
            native_setFullVasResponse(this.nativeRef, vasData);
        }
        private native void native_setFullVasResponse(long _nativeRef, String vasData);

        @Override
        public String getFullVasResponse()
        {
            return native_getFullVasResponse(this.nativeRef);
        }
        private native String native_getFullVasResponse(long _nativeRef);

        /**
         * Like every other String property, this crosses to native code unchanged and is not
         * stored in Java.
         */
        @Override
        public void setBankUserData(String bankUserData)
        {
            native_setBankUserData(this.nativeRef, bankUserData);
        }
        private native void native_setBankUserData(long _nativeRef, String bankUserData);

        @Override
        public String getBankUserData()
        {
            return native_getBankUserData(this.nativeRef);
        }
        private native String native_getBankUserData(long _nativeRef);

        /**
         * Static native factory behind StoredValueCardInformation.create. It takes no handle
         * because no native object exists before the call.
         */
        public static native StoredValueCardInformation create();
        /**
         * Static native factory behind createWith. It receives the CardInformation object directly
         * from the public method.
         */
        public static native StoredValueCardInformation createWith(CardInformation cardData);
    }
}
