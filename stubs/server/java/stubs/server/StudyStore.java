/*
 * Stands in for the study's server: the state it keeps while it runs (accounts, tokens, signed
 * documents, ratings, uploads, walk-test reports). Everything lives in memory and is gone when
 * the server stops.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory records of the study server. Callers synchronise on the store.
 */
class StudyStore {

    /** One participant. Personal values are kept in plain form. */
    static class Account {
        int mId;
        /** The account key: the local part of the hashed email, lower case. */
        String mKey;
        String mEmail;
        String mPassword;
        String mName;
        String mActualEmail;
        String mActualUsername;
        String mDeviceToken;
        String mDeviceType;
        String mSurveyStartDate;
        String mSurveyEndDate;
        /** Given name sent again by the old-participant call. */
        String mOldParticipantGivenName;
        Signed mConsent;
        Signed mAssent;
        /** The profile answers of POST /auth/UserProfile, plain; null until posted. */
        Map<String, String> mProfile;
        final List<Report> mReports = new ArrayList<>();
    }

    /** A signed consent or assent: signature, PDF bytes as sent, plain signer name. */
    static class Signed {
        int mId;
        String mSignature;
        byte[] mDocument;
        String mName;
    }

    /** One app rating. */
    static class Rating {
        int mAccountId;
        String mComment;
        double mRate;
        String mUsername;
    }

    /** One upload: what POST /uploads announced, then the bytes PUT on its presigned URL. */
    static class Upload {
        int mId;
        int mAccountId;
        String mSignature;
        String mContentType;
        long mContentLength;
        String mContentMd5;
        byte[] mBytes;
        boolean mConfirmed;
    }

    /** One walk-test summary. */
    static class Report {
        int mId;
        String mUsername;
        int mMaxHeartRate;
        int mAverageHeartRate;
        double mDistance;
        long mStepsCount;
        String mDurationOfTest;
        String mTestTakenAt;
    }

    private final SecureRandom mRandom = new SecureRandom();
    private int mNextId = 1;

    final Map<String, Account> mAccountsByKey = new HashMap<>();
    final Map<String, Account> mAccountsByToken = new HashMap<>();
    final Map<Integer, Upload> mUploads = new HashMap<>();
    final List<Rating> mRatings = new ArrayList<>();

    int nextId() {
        return mNextId++;
    }

    /**
     * A random hex string of the given number of bytes, for tokens and URL signatures.
     */
    String randomHex(int bytes) {
        byte[] raw = new byte[bytes];
        mRandom.nextBytes(raw);
        StringBuilder hex = new StringBuilder();
        for (byte b : raw) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Account key of an email: the address in lower case.
     */
    static String accountKey(String email) {
        return email == null ? null : email.trim().toLowerCase();
    }

    /**
     * A new access token for the account; earlier tokens stay valid until sign-out.
     */
    String issueToken(Account account) {
        String token = randomHex(24);
        mAccountsByToken.put(token, account);
        return token;
    }
}
