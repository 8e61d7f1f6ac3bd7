/*
 * Runs the consent step of the study. On start it asks the presenter to download the consent
 * documents. The button opens ViewTaskActivity once the HTML documents folder has files in it. An
 * OK result that carries the TAG flag turns the consent HTML into a PDF on a background thread.
 * The PDF is encrypted and uploaded together with the signature and the RSA-encrypted name. The
 * presenter answers through the ConsenttViewContract callbacks, and each of them dismisses the
 * progress bar that was shown before its call. On success the study config decides whether the
 * flow goes on to assent or to additional info.
 */
package com.jaldarex.walktalktrack.consent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.support.design.widget.Snackbar;

import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.screentype.screens.assentconsent.ViewTaskActivity;
import com.jaldarex.researchaware.utilities.AESCrypt;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.assent.AssentActivity;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.consent.ConsentCreateRequest;
import com.jaldarex.walktalktrack.pojo.consent.ConsentResponse;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoActivity;
import com.jaldarex.walktalktrack.screens.consent.ConsentPresenter;
import com.jaldarex.walktalktrack.screens.consent.ConsenttViewContract;
import com.jaldarex.walktalktrack.screens.consent.CreateConsentApi;
import com.jaldarex.walktalktrack.screens.registration.DocumentDownloadApi;
import com.jaldarex.walktalktrack.utilities.FileHelper;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.application.AppConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.FileUtils;

/**
 * Consent Activity Class
 */

public class ConsentActivity extends BaseActivity implements ConsenttViewContract {

    private TextView mTvTitle;
    private Button mBtnStartConsent;
    /**
     * Created in initViews and used by both the document download and the consent upload, so it
     * must be set before either of those runs.
     */
    private ConsentPresenter mConsentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // init views
        initToolbar();

        // Must run before downloadDocuments, because that method calls mConsentPresenter, which is
        // only assigned inside initViews.
        initViews();

        // download consent documents
        downloadDocuments();

    }

    /*
     * @init tool bar in this screen
     * */
    private void initToolbar() {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        Toolbar.LayoutParams params =
                new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.WRAP_CONTENT);
        // Margins are given in pixels, so the title is pushed 50 px from the toolbar's start edge
        // whatever the screen density.
        params.setMargins(50, 0, 0, 0);
        mTvTitle.setLayoutParams(params);
        mTvTitle.setText(R.string.consent);
    }

    private void initViews() {

        mConsentPresenter = new ConsentPresenter(this, new CreateConsentApi(),
                new DocumentDownloadApi());

        mBtnStartConsent = findViewById(R.id.btnStartConsent);
        mBtnStartConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same folder that startMergingNameSignature later deletes consent.html from.
                File file = new File(PhAwareApplication.getMyAppContext().getFilesDir().getAbsolutePath()
                        + File.separator + SdkConstant.PH_HTML_DOCUMENTS);

                // The short-circuit means listFiles is only called when the path exists. An empty
                // folder is treated like a missing one, so the user gets a message and the
                // download starts again.
                if (file.exists() && file.listFiles().length > 0) {
                    navigateToConsent();
                } else {
                    Utility.showSnackBar(findViewById(R.id.consent_parent_layout),
                            getString(R.string.please_download_documents), Snackbar.LENGTH_LONG);
                    downloadDocuments();
                }

            }
        });
    }

    private void navigateToConsent() {
        // The JSON string is handed unchanged to ViewTaskActivity under CONSENT_ASSENT_DATA.
        String consent_data = loadConsentJSONFromAsset();

        Intent intent = new Intent(this, ViewTaskActivity.class);
        intent.putExtra(SdkConstant.CONSENT_ASSENT_DATA, consent_data);
        // The result comes back in onActivityResult, which looks only at the result code and the
        // TAG extra, not at this request code.
        startActivityForResult(intent, AssentActivity.REQUEST_CONSENT);
    }

    private void consentRequest() {
        // With no connection nothing is sent and no progress bar is shown; only a snackbar
        // appears.
        if (ConnectivityReceiver.isConnected()) {
            //call api
            Utility.showProgressBar(this, getString(R.string.please_wait));
            ConsentCreateRequest consentCreateRequest =
                    createConsentRequest();
            // The progress bar shown above is dismissed by whichever of onErrorResponse,
            // onFailureResponse or onSuccessResponse the presenter calls.
            mConsentPresenter.createConsentService(consentCreateRequest);

        } else {
            Utility.showSnackBar(findViewById(R.id.consent_parent_layout),
                    getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    private void downloadDocuments() {
        if (ConnectivityReceiver.isConnected()) {
            // onDownloadComplete, onErrorResponse and onFailureResponse all dismiss this progress
            // bar.
            Utility.showProgressBar(this, getString(R.string.downloading_consent_documents));
            mConsentPresenter.downloadDocument();
        } else {
            Utility.showSnackBar(findViewById(R.id.consent_parent_layout),
                    getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onDownloadComplete() {
        Utility.dismissProgressBar();
        Utility.showSnackBar(findViewById(R.id.consent_parent_layout),
                getString(R.string.document_download_successful), Snackbar.LENGTH_LONG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // getBooleanExtra falls back to false, so a result without the extra does nothing.
                if (data.getBooleanExtra("TAG", false)) {
                    if (ConnectivityReceiver.isConnected()) {
                        //draw pdf
                        startMergingNameSignature();
                    } else {
                        Utility.showSnackBar(findViewById(R.id.consent_parent_layout),
                                getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                    }
                }

            }
        }
    }

    /**
     * The order of the file steps matters. The plain PDF is encrypted into
     * encrypted_consent_signature.pdf and then deleted. The encrypted copy is Base64-encoded into
     * the request and only then deleted, so the request already holds its bytes when it goes.
     */
    private ConsentCreateRequest createConsentRequest() {
        String consentSignature = SdkSharedPrefSingleton.getInstance().getSignature();
        String first_name = null;
        String last_name = null;

        try {
            // If decryption throws, both names stay null and string concatenation later yields
            // "null null" as the name text.
            first_name = AESCrypt.decrypt(SdkConstant.KEY, SdkSharedPrefSingleton.getInstance().getFirstName());
            last_name = AESCrypt.decrypt(SdkConstant.KEY, SdkSharedPrefSingleton.getInstance().getLastName());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        File mPhDirectory =
                SdkUtils.getPdfDirectory(SdkConstant.PDF_DIRECTORY.App, PhAwareApplication.getMyAppContext());
        File mConsentPdf = new File(mPhDirectory, "consent_signature.pdf");
        File mEncryptedConsentPdf = new File(mPhDirectory, "encrypted_" + mConsentPdf.getName());

        FileHelper.encrypLargeZip(mConsentPdf.toString(), mEncryptedConsentPdf.toString());
        FileHelper.deleteRecursive(mConsentPdf);

        ConsentCreateRequest consentCreateRequest = new ConsentCreateRequest();
        consentCreateRequest.setConsent_signature(consentSignature);
        consentCreateRequest.setConsent_document(Utility.encodeFileToBase64Binary(mEncryptedConsentPdf));

        FileHelper.deleteRecursive(mEncryptedConsentPdf);
        try {
            // For names Ana and Ray, the text "Ana Ray" is RSA-encrypted and stored as the name.
            // If any of the listed exceptions is thrown, the name is left unset.
            consentCreateRequest.setName(RSAEncryption.encryptText(first_name + " " + last_name));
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

        // The request is returned whatever happened above, with the signature and document always
        // set.
        return consentCreateRequest;
    }

    @Override
    public void onErrorResponse(ConsentResponse response) {
        Utility.dismissProgressBar();
        Utility.showSnackBar(findViewById(R.id.consent_parent_layout),
                response.getErrorMessage(), Snackbar.LENGTH_LONG);
    }

    @Override
    public void onFailureResponse(ConsentResponse response) {
        // Only the progress bar is dismissed here; unlike onErrorResponse, no message is shown.
        Utility.dismissProgressBar();
    }

    @Override
    public void onSuccessResponse(ConsentResponse response) {
        Utility.dismissProgressBar();
        navigateNext();
    }


    private void navigateNext() {
        // The study config's assent flag picks both the saved flow key and the next screen.
        boolean hasAssent = SharedPrefSingleton.getInstance().getStudyConfig().getStudyAssent();

        if (hasAssent) {
            FlowRepository.getInstance().saveFlow(AppConstants.CONSENT_ONE_FLOW, true);
            startActivity(new Intent(this, AssentActivity.class));
            // Finishing removes this screen from the back stack, so the consent step cannot be
            // re-entered with Back.
            finish();
        } else {
            FlowRepository.getInstance().saveFlow(AppConstants.CONSENT_TWO_FLOW, true);
            startActivity(new Intent(this, AdditionalInfoActivity.class));
            finish();
        }
    }

    private void startMergingNameSignature() {

        Utility.showProgressBar(this, getString(R.string.generating_consent_pdf));

        // The HTML to PDF conversion runs on the IO scheduler, and its result comes back on the
        // main thread because it touches the progress bar and starts the upload. A conversion that
        // throws ends like one that returns false.
        Observable<Boolean> observable =
                Observable.fromCallable(() -> Utility.convertHtmlPdf("consent"));

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Dismissed before the result is checked, because consentRequest below shows
                    // its own progress bar.
                    Utility.dismissProgressBar();
                    // A false result ends silently, leaving the HTML file in place so the flow can
                    // be retried.
                    if (response) {
                        File folder = new File(PhAwareApplication.getMyAppContext().getFilesDir().getAbsolutePath()
                                + File.separator + SdkConstant.PH_HTML_DOCUMENTS);
                        File consentHtmlFile = new File(folder, "consent.html");
                        // The HTML is removed only after the PDF was built. The button still
                        // allows entry as long as other files remain in the folder.
                        consentHtmlFile.delete();
                        consentRequest();
                    }
                }, error -> Utility.dismissProgressBar());
    }

    /**
     * Reads encrypted_consent_signature.pdf from the same PDF directory and writes the
     * RSA-decrypted bytes to decrypted_consent_signature.pdf. Any exception is only printed.
     */
    private void testDecrypt() {
        File mPhDirectory =
                SdkUtils.getPdfDirectory(SdkConstant.PDF_DIRECTORY.App, PhAwareApplication.getMyAppContext());
        File encrypt_file = new File(mPhDirectory, "encrypted_consent_signature.pdf");
        File decrypt_file = new File(mPhDirectory, "decrypted_consent_signature.pdf");

        try {
            byte[] encrypt_file_byte = FileUtils.readFileToByteArray(encrypt_file);
            new RSAEncryption().decryptFile(encrypt_file_byte, decrypt_file);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
