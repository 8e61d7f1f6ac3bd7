/*
 * Runs the assent step: on creation it downloads study documents through AssentPresenter, and the
 * start button opens the SDK's ViewTaskActivity with assent JSON once downloaded HTML files exist.
 * When that screen returns OK with a true TAG extra and the device is online, the assent HTML is
 * turned into a PDF on a background thread and the HTML file is deleted. A request is then built
 * from the stored signature, the encrypted PDF in Base64 and the RSA-encrypted name. The
 * presenter's success callback marks the second consent flow done and opens
 * AdditionalInfoActivity, while progress bars cover each download, conversion and upload.
 */
package com.jaldarex.walktalktrack.assent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.design.widget.Snackbar;

import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.screentype.screens.assentconsent.ViewTaskActivity;
import com.jaldarex.researchaware.utilities.AESCrypt;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreateRequest;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreatedResponse;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoActivity;
import com.jaldarex.walktalktrack.screens.assent.AssentPresenter;
import com.jaldarex.walktalktrack.screens.assent.AssentViewContract;
import com.jaldarex.walktalktrack.screens.assent.CreateAssentApi;
import com.jaldarex.walktalktrack.screens.registration.DocumentDownloadApi;
import com.jaldarex.walktalktrack.utilities.FileHelper;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.Utility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AssentActivity extends BaseActivity implements AssentViewContract {
    private static final int REQUEST_SURVEY = 3;
    public static final int REQUEST_ASSENT = 1;
    public static final int REQUEST_CONSENT = 2;


    private AssentPresenter mAssentPresenter;
    private TextView mTvTitle;
    private Button btnStartConsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        initToolbar();
        initViews();
        // initViews must run first, because it creates the presenter that downloadDocuments calls;
        // in the other order mAssentPresenter would still be null.
        downloadDocuments();
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so this 50-pixel left offset looks different on screens of
        // different density.
        layoutParams.setMargins(50, 0, 0, 0);
        mTvTitle.setLayoutParams(layoutParams);
        mTvTitle.setText(R.string.assent);
    }

    private void initViews() {
        mAssentPresenter = new AssentPresenter(this, new CreateAssentApi(), new DocumentDownloadApi());

        btnStartConsent = findViewById(R.id.btnStartConsent);
        btnStartConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File htmlDirectory = new File(PhAwareApplication.getMyAppContext().getFilesDir().getAbsolutePath()
                        + File.separator + SdkConstant.PH_HTML_DOCUMENTS);
                // An existing but empty folder counts as not downloaded, so the user gets a
                // snackbar and a fresh download starts.
                if (htmlDirectory.exists() && htmlDirectory.listFiles().length > 0)
                    navigateToAssent();
                else {
                    Utility.showSnackBar(findViewById(R.id.consent_parent_layout),
                            getString(R.string.please_download_documents), Snackbar.LENGTH_LONG);

                    downloadDocuments();
                }
            }
        });
    }

    /**
     * Shown after a download when the assent status under the first consent flow is set; OK goes
     * straight to the assent task.
     */
    private void consentAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.consent_review_parent)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToAssent();
                    }
                }).show();
    }

    private void downloadDocuments() {

        // Offline, only a snackbar appears and no retry is scheduled; the start button calls this
        // again while the folder is still empty.
        if (ConnectivityReceiver.isConnected()) {
            // The bar stays up until the presenter calls onDownloadComplete, which dismisses it.
            Utility.showProgressBar(AssentActivity.this, getString(R.string.downloading_assent_documents));
            mAssentPresenter.downloadDocument();
        } else
            Utility.showSnackBar(findViewById(R.id.consent_parent_layout), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
    }

    private void navigateToAssent() {
        String assentJson = loadAssentJSONFromAsset();
        // The assent JSON travels as a string extra, and REQUEST_ASSENT tags the result that
        // onActivityResult receives.
        Intent assentViewTask = new Intent(AssentActivity.this, ViewTaskActivity.class);
        assentViewTask.putExtra(SdkConstant.CONSENT_ASSENT_DATA, assentJson);
        startActivityForResult(assentViewTask, REQUEST_ASSENT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not compared, so any OK result with a true TAG extra starts PDF
        // generation; offline, nothing happens and no message is shown.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("TAG", false)) {
                if (ConnectivityReceiver.isConnected()) {
                    startMergingNameSignature();
                }
            }
        }

    }


    private AssentCreateRequest createAssentRequest() {
        // The signature is sent exactly as stored; only the names are decrypted here and then
        // joined and re-encrypted with RSA.
        String mSignature = SdkSharedPrefSingleton.getInstance().getSignature();

        String firstName = null, lastName = null;
        // If decryption throws, the trace is printed and any name not yet set stays null, so two
        // failures give the joined name "null null".
        try {
            firstName = AESCrypt.decrypt(SdkConstant.KEY, SdkSharedPrefSingleton.getInstance().getFirstName());
            lastName = AESCrypt.decrypt(SdkConstant.KEY, SdkSharedPrefSingleton.getInstance().getLastName());

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }


        File directory = SdkUtils.getPdfDirectory(SdkConstant.PDF_DIRECTORY.App, PhAwareApplication.getMyAppContext());
        // The plain PDF is encrypted into encrypted_assent_signature.pdf in the same directory and
        // then deleted, so only the encrypted copy goes on to Base64 encoding.
        File encryptFile = new File(directory, "assent_signature.pdf");
        File encryptingFile = new File(directory, "encrypted_" + encryptFile.getName());

        FileHelper.encrypLargeZip(encryptFile.toString(), encryptingFile.toString());
        FileHelper.deleteRecursive(encryptFile);


        AssentCreateRequest assentCreateRequest = new AssentCreateRequest();
        assentCreateRequest.setAssent_signature(mSignature);
        assentCreateRequest.setAssent_document(Utility.encodeFileToBase64Binary(encryptingFile));

        // The Base64 text is already in the request, so the encrypted file is no longer needed and
        // is removed.
        FileHelper.deleteRecursive(encryptingFile);

        /*Encrypt the value and set after encryption*/
        String userName = firstName + " " + lastName;
        try {
            // Any of the caught exceptions leaves the name unset, yet the request is still
            // returned and sent.
            String encryptedName = RSAEncryption.encryptText(userName);
            assentCreateRequest.setName(encryptedName);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        return assentCreateRequest;

    }


    @Override
    public void onDownloadComplete() {
        // Clears the bar shown by downloadDocuments before the success snackbar appears.
        Utility.dismissProgressBar();
        Utility.showSnackBar(findViewById(R.id.consent_parent_layout), getString(R.string.document_download_successful), Snackbar.LENGTH_LONG);
        /*show the review alert unless the screen was opened from login*/
        if (FlowRepository.getInstance().getAssentStatus(AppConstants.CONSENT_ONE_FLOW) && !getIntent().getBooleanExtra(AppConstants.LOGIN, false))
            consentAlert(AssentActivity.this);
    }

    @Override
    public void onErrorResponse(AssentCreatedResponse response) {
        // Only the progress bar is cleared; the user stays on this screen with no message and can
        // try again through the start button.
        Utility.dismissProgressBar();
    }

    @Override
    public void onSuccessResponse(AssentCreatedResponse response) {
        Utility.dismissProgressBar();
        navigateNext();
    }

    private void navigateNext() {
        // Progress is saved before leaving, and finish removes this screen so Back does not return
        // to it.
        FlowRepository.getInstance().saveFlow(AppConstants.CONSENT_TWO_FLOW, true);

        Intent additionalInfoIntent = new Intent(AssentActivity.this, AdditionalInfoActivity.class);
        startActivity(additionalInfoIntent);
        finish();
    }

    private void startMergingNameSignature() {
        Utility.showProgressBar(AssentActivity.this, getString(R.string.generating_assent_pdf));
        // PDF conversion runs on the io scheduler. The result is handled on the main thread, where
        // dialogs and views may be touched. A conversion that throws only hides the progress bar.
        Observable.fromCallable(() -> Utility.convertHtmlPdf("assent"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    Utility.dismissProgressBar();

                    File htmlPath = new File(PhAwareApplication.getMyAppContext().getFilesDir().getAbsolutePath() + File.separator + SdkConstant.PH_HTML_DOCUMENTS);
                    // Only assent.html is removed; any other downloaded documents in the folder
                    // stay.
                    new File(htmlPath, "assent.html").delete();

                    // Connectivity is checked again after the conversion; offline,
                    // createAssentRequest is never called, so no encryption or upload takes place.
                    if (ConnectivityReceiver.isConnected()) {
                        Utility.showProgressBar(AssentActivity.this, getString(R.string.please_wait));
                        // createAssentRequest runs here on the main thread, so the file encryption
                        // and encoding finish before the presenter receives the request.
                        mAssentPresenter.createAssentService(createAssentRequest());
                    } else
                        Utility.showSnackBar(findViewById(R.id.consent_parent_layout), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                }, error -> Utility.dismissProgressBar());
    }
}
