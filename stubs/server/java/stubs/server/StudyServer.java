/*
 * Stands in for the study's server: the HTTP API the phone app reaches through its base_api
 * setting (study settings and invite codes, the RSA public key, accounts, documents, consents and
 * assents, activities and questions, uploads with presigned URLs, walk-test reports, the news
 * feed). A small working replacement on the JDK's HTTP server and Gson, for this machine only.
 *
 * Start: java -cp <classes>:<gson.jar> stubs.server.StudyServer [port] [data folder]
 * (port 8089 and stubs/server/data by default; the system property studyserver.data also names
 * the data folder).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The study server stand-in. It binds 127.0.0.1 on the given port (0 = any free port), keeps its
 * state in memory and answers from what it was sent and from its data folder. Calls made after
 * sign-up must carry a valid access token in the Authorization header.
 */
public class StudyServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DATA_PROPERTY = "studyserver.data";
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private static final Pattern QUESTIONS_PATH = Pattern.compile("/activities/(\\d+)/questions");
    private static final Pattern UPLOAD_CONFIRM_PATH = Pattern.compile("/uploads/(\\d+)");
    private static final Pattern UPLOAD_BUCKET_PATH = Pattern.compile("/upload-bucket/(\\d+)");
    private static final Pattern FILE_PATH = Pattern.compile("/files/([A-Za-z0-9._-]+\\.html)");
    private static final Pattern IMAGE_PATH = Pattern.compile("/images/([A-Za-z0-9_-]+)\\.png");
    private static final String PUBLIC_KEY_PATH = "/study/public_key.pem";
    private static final String INVALID_LOGIN = "Invalid email or password.";

    private final File mDataDir;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private StudyData mData;
    private StudyKeys mKeys;
    private StudyStore mStore;

    /**
     * Server on the data folder named by the studyserver.data property, or stubs/server/data
     * relative to the working directory.
     */
    public StudyServer() {
        this(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_DIR)));
    }

    public StudyServer(File dataDir) {
        mDataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final StudyServer server = args.length > 1 ? new StudyServer(new File(args[1])) : new StudyServer();
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Study server stand-in on http://" + server.getAddress()
                + "/ (data: " + server.mDataDir.getAbsolutePath() + ")");
    }

    /**
     * Reads the data folder, makes a new RSA key pair and empty state, and starts serving.
     */
    public synchronized void start(int port) throws IOException {
        if (mServer != null) {
            throw new IllegalStateException("already started");
        }
        mData = new StudyData(mDataDir);
        try {
            mKeys = new StudyKeys();
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot make the RSA key pair", e);
        }
        mStore = new StudyStore();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "study-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Stops serving and drops the state. Calling it again does nothing.
     */
    public synchronized void stop() {
        if (mServer == null) {
            return;
        }
        mServer.stop(0);
        mExecutor.shutdownNow();
        try {
            mExecutor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mServer = null;
        mExecutor = null;
    }

    /**
     * The bound address and port (host:port).
     */
    public synchronized String getAddress() {
        InetSocketAddress address = mServer.getAddress();
        return address.getHostString() + ":" + address.getPort();
    }

    /** One request: method, path, decoded query, body and the base URL the client used. */
    private static class Request {
        final HttpExchange mExchange;
        final String mMethod;
        final String mPath;
        final Map<String, String> mQuery;
        final byte[] mBody;
        final String mBaseUrl;

        Request(HttpExchange exchange) throws IOException {
            mExchange = exchange;
            mMethod = exchange.getRequestMethod().toUpperCase();
            mPath = exchange.getRequestURI().getPath();
            mQuery = parseForm(exchange.getRequestURI().getRawQuery());
            mBody = readAll(exchange.getRequestBody());
            mBaseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host");
        }

        boolean is(String method, String path) {
            return mMethod.equals(method) && mPath.equals(path);
        }

        String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            JsonElement element = JsonParser.parseString(new String(mBody, StandardCharsets.UTF_8));
            if (!element.isJsonObject()) {
                throw new JsonParseException("not a JSON object");
            }
            return element.getAsJsonObject();
        }

        Map<String, String> form() {
            return parseForm(new String(mBody, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            try {
                synchronized (mStore) {
                    route(request);
                }
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                    | NumberFormatException e) {
                sendError(exchange, 400, "The request body could not be read: " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendError(exchange, 500, "Internal error");
        } finally {
            exchange.close();
        }
    }

    private void route(Request request) throws IOException {
        Matcher matcher;
        // Open calls: study settings, key, sign-up/in, served files and the feed.
        if (request.is("GET", "/study/token_verification_required")) {
            inviteToggle(request);
        } else if (request.is("GET", "/study/verify_token")) {
            verifyInvite(request);
        } else if (request.is("GET", "/study/certificate.json")) {
            certificate(request);
        } else if (request.is("GET", PUBLIC_KEY_PATH)) {
            send(request.mExchange, 200, "application/x-pem-file",
                    mKeys.publicKeyPem().getBytes(StandardCharsets.US_ASCII));
        } else if (request.is("POST", "/auth/signup")) {
            signUp(request);
        } else if (request.is("POST", "/auth/signin")) {
            signIn(request);
        } else if (request.is("GET", "/rss")) {
            rss(request);
        } else if (request.mMethod.equals("GET") && (matcher = FILE_PATH.matcher(request.mPath)).matches()) {
            dataFile(request, matcher.group(1));
        } else if (request.mMethod.equals("GET") && (matcher = IMAGE_PATH.matcher(request.mPath)).matches()) {
            image(request, matcher.group(1));
        } else if (request.mMethod.equals("PUT") && (matcher = UPLOAD_BUCKET_PATH.matcher(request.mPath)).matches()) {
            presignedPut(request, Integer.parseInt(matcher.group(1)));
        } else {
            routeSignedIn(request);
        }
    }

    /**
     * Calls that need the access token of a signed-up participant.
     */
    private void routeSignedIn(Request request) throws IOException {
        Matcher questions = QUESTIONS_PATH.matcher(request.mPath);
        Matcher confirm = UPLOAD_CONFIRM_PATH.matcher(request.mPath);
        boolean known = request.is("GET", "/auth/UserProfile") || request.is("POST", "/auth/UserProfile")
                || request.is("PUT", "/auth/users/device_info") || request.is("DELETE", "/auth/signout")
                || request.is("DELETE", "/study_consents/withdraw") || request.is("POST", "/old_participants")
                || request.is("POST", "/ratings") || request.is("GET", "/study_documents/get_latest_doc")
                || request.is("POST", "/study_consents") || request.is("POST", "/study_assents")
                || request.is("GET", "/activities") || (request.mMethod.equals("GET") && questions.matches())
                || request.is("POST", "/uploads") || (request.mMethod.equals("PUT") && confirm.matches())
                || request.is("POST", "/reports") || request.is("GET", "/reports");
        if (!known) {
            sendError(request.mExchange, 404, "No such call: " + request.mMethod + " " + request.mPath);
            return;
        }
        StudyStore.Account account = authorize(request);
        if (account == null) {
            return;
        }
        if (request.is("GET", "/auth/UserProfile")) {
            getProfile(request, account);
        } else if (request.is("POST", "/auth/UserProfile")) {
            postProfile(request, account);
        } else if (request.is("PUT", "/auth/users/device_info")) {
            deviceInfo(request, account);
        } else if (request.is("DELETE", "/auth/signout")) {
            signOut(request);
        } else if (request.is("DELETE", "/study_consents/withdraw")) {
            withdraw(request, account);
        } else if (request.is("POST", "/old_participants")) {
            oldParticipant(request, account);
        } else if (request.is("POST", "/ratings")) {
            rating(request, account);
        } else if (request.is("GET", "/study_documents/get_latest_doc")) {
            latestDocument(request);
        } else if (request.is("POST", "/study_consents")) {
            consent(request, account);
        } else if (request.is("POST", "/study_assents")) {
            assent(request, account);
        } else if (request.is("GET", "/activities")) {
            activities(request);
        } else if (questions.matches()) {
            questions(request, Integer.parseInt(questions.group(1)));
        } else if (request.is("POST", "/uploads")) {
            createUpload(request, account);
        } else if (confirm.matches()) {
            confirmUpload(request, account, Integer.parseInt(confirm.group(1)));
        } else if (request.is("POST", "/reports")) {
            postReport(request, account);
        } else {
            getReports(request, account);
        }
    }

    /**
     * The account of the request's access token (raw or "Bearer " form), or null after a 401.
     */
    private StudyStore.Account authorize(Request request) throws IOException {
        String token = request.header("Authorization");
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring("Bearer ".length());
        }
        StudyStore.Account account = token == null ? null : mStore.mAccountsByToken.get(token.trim());
        if (account == null) {
            sendError(request.mExchange, 401, "Invalid or missing access token.");
        }
        return account;
    }

    // ---- study settings and key ----

    private void inviteToggle(Request request) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", mData.isInviteCodesRequired());
        sendJson(request.mExchange, 200, body);
    }

    private void verifyInvite(Request request) throws IOException {
        if (mData.isInviteCode(request.mQuery.get("user_token"))) {
            JsonObject body = new JsonObject();
            body.addProperty("message", "Invite code accepted.");
            sendJson(request.mExchange, 200, body);
        } else {
            sendError(request.mExchange, 401, "Invalid invite code.");
        }
    }

    private void certificate(Request request) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("url", request.mBaseUrl + PUBLIC_KEY_PATH);
        sendJson(request.mExchange, 200, body);
    }

    // ---- accounts ----

    private void signUp(Request request) throws IOException {
        JsonObject body = request.json();
        String email = string(body, "email");
        String password = string(body, "password");
        if (isEmpty(email) || isEmpty(password)) {
            sendError(request.mExchange, 422, "Email and password are required.");
            return;
        }
        String key = StudyStore.accountKey(email);
        if (mStore.mAccountsByKey.containsKey(key)) {
            JsonObject error = errorBody("This email is already registered. Please sign in.");
            error.add("study_configuration", mData.studyConfiguration());
            sendJson(request.mExchange, 409, error);
            return;
        }
        StudyStore.Account account = new StudyStore.Account();
        account.mId = mStore.nextId();
        account.mKey = key;
        account.mEmail = email;
        account.mPassword = password;
        account.mName = string(body, "name");
        account.mActualEmail = mKeys.plain(string(body, "actual_email"));
        account.mActualUsername = mKeys.plain(string(body, "actual_username"));
        account.mDeviceToken = string(body, "device_token");
        account.mDeviceType = string(body, "device_type");
        account.mSurveyStartDate = string(body, "survey_start_date");
        account.mSurveyEndDate = string(body, "survey_end_date");
        mStore.mAccountsByKey.put(key, account);

        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", mStore.issueToken(account));
        answer.addProperty("refresh_token", mStore.randomHex(24));
        answer.add("study_configuration", mData.studyConfiguration());
        sendJson(request.mExchange, 201, answer);
    }

    private void signIn(Request request) throws IOException {
        JsonObject body = request.json();
        StudyStore.Account account = mStore.mAccountsByKey.get(StudyStore.accountKey(string(body, "email")));
        String password = string(body, "password");
        if (account == null || password == null || !password.equals(account.mPassword)) {
            sendError(request.mExchange, 401, INVALID_LOGIN);
            return;
        }
        if (string(body, "device_token") != null) {
            account.mDeviceToken = string(body, "device_token");
        }
        account.mDeviceType = string(body, "device_type");
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", mStore.issueToken(account));
        answer.addProperty("refresh_token", mStore.randomHex(24));
        answer.addProperty("registration_status", registrationStatus(account));
        answer.add("study_configuration", mData.studyConfiguration());
        sendJson(request.mExchange, 200, answer);
    }

    /**
     * The next onboarding step the participant still owes, as a Utility.PARTIAL_SCREEN name:
     * consent, assent, user_profile (each only when the settings ask for it) or complete.
     */
    private String registrationStatus(StudyStore.Account account) {
        if (mData.isStudyConsent() && account.mConsent == null) {
            return "consent";
        }
        if (mData.isStudyAssent() && account.mAssent == null) {
            return "assent";
        }
        if (mData.isUserProfileRequired() && account.mProfile == null) {
            return "user_profile";
        }
        return "complete";
    }

    private void getProfile(Request request, StudyStore.Account account) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("email", account.mEmail);
        answer.addProperty("given_name", account.mActualUsername != null
                ? account.mActualUsername : account.mOldParticipantGivenName);
        if (account.mProfile != null) {
            for (Map.Entry<String, String> entry : account.mProfile.entrySet()) {
                answer.addProperty(entry.getKey(), entry.getValue());
            }
        }
        sendJson(request.mExchange, 200, answer);
    }

    /**
     * Stores the profile answers in plain form; the app encrypts the personal ones.
     */
    private void postProfile(Request request, StudyStore.Account account) throws IOException {
        JsonObject body = request.json();
        Map<String, String> profile = new HashMap<>();
        for (String name : new String[]{"actual_email", "gender", "height", "weight", "diagnosed_with_ph",
                "medication_for_ph", "birthdate"}) {
            profile.put(name, mKeys.plain(string(body, name)));
        }
        for (String name : new String[]{"sync_wearable", "survey_start_date", "survey_end_date"}) {
            profile.put(name, string(body, name));
        }
        account.mProfile = profile;
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Profile saved.");
        sendJson(request.mExchange, 201, answer);
    }

    private void deviceInfo(Request request, StudyStore.Account account) throws IOException {
        JsonObject body = request.json();
        account.mDeviceToken = string(body, "device_token");
        account.mDeviceType = string(body, "device_type");
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Device info updated.");
        sendJson(request.mExchange, 200, answer);
    }

    /**
     * Ends the session of the token the call was made with.
     */
    private void signOut(Request request) throws IOException {
        String token = request.header("Authorization");
        if (token.startsWith("Bearer ")) {
            token = token.substring("Bearer ".length());
        }
        mStore.mAccountsByToken.remove(token.trim());
        send(request.mExchange, 204, null, null);
    }

    /**
     * Withdraws the participant's consent and assent; the account stays.
     */
    private void withdraw(Request request, StudyStore.Account account) throws IOException {
        String email = request.form().get("email");
        if (email != null && !account.mKey.equals(StudyStore.accountKey(email))) {
            sendError(request.mExchange, 403, "This email does not belong to the signed-in participant.");
            return;
        }
        account.mConsent = null;
        account.mAssent = null;
        send(request.mExchange, 204, null, null);
    }

    private void oldParticipant(Request request, StudyStore.Account account) throws IOException {
        JsonObject body = request.json();
        account.mOldParticipantGivenName = mKeys.plain(string(body, "actual_given_name"));
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Participant recorded.");
        sendJson(request.mExchange, 201, answer);
    }

    private void rating(Request request, StudyStore.Account account) throws IOException {
        JsonObject body = request.json();
        StudyStore.Rating rating = new StudyStore.Rating();
        rating.mAccountId = account.mId;
        rating.mComment = string(body, "comment");
        rating.mRate = body.has("rate") && !body.get("rate").isJsonNull() ? body.get("rate").getAsDouble() : 0;
        rating.mUsername = string(body, "username");
        mStore.mRatings.add(rating);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", mStore.mRatings.size());
        answer.addProperty("rate", rating.mRate);
        answer.addProperty("comment", rating.mComment);
        sendJson(request.mExchange, 201, answer);
    }

    // ---- documents, consents and assents ----

    private void latestDocument(Request request) throws IOException {
        String type = request.mQuery.get("doc_type");
        String name = type + ".html";
        if (type == null || mData.file(name) == null) {
            sendError(request.mExchange, 404, "No document of type " + type + ".");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("link", request.mBaseUrl + "/files/" + name);
        sendJson(request.mExchange, 200, answer);
    }

    private void consent(Request request, StudyStore.Account account) throws IOException {
        StudyStore.Signed signed = signed(request, "consent");
        if (signed != null) {
            account.mConsent = signed;
            JsonObject answer = new JsonObject();
            answer.addProperty("id", signed.mId);
            sendJson(request.mExchange, 201, answer);
        }
    }

    /**
     * Stores the assent; assent_for_id names the participant it was signed for.
     */
    private void assent(Request request, StudyStore.Account account) throws IOException {
        StudyStore.Signed signed = signed(request, "assent");
        if (signed != null) {
            account.mAssent = signed;
            JsonObject answer = new JsonObject();
            answer.addProperty("id", signed.mId);
            answer.addProperty("assent_for_id", account.mId);
            sendJson(request.mExchange, 201, answer);
        }
    }

    /**
     * Reads a consent or assent body (prefix_signature, prefix_document in Base64, encrypted
     * name), or answers 422 and returns null when the signature or document is missing.
     */
    private StudyStore.Signed signed(Request request, String prefix) throws IOException {
        JsonObject body = request.json();
        String signature = string(body, prefix + "_signature");
        String document = string(body, prefix + "_document");
        if (isEmpty(signature) || isEmpty(document)) {
            sendError(request.mExchange, 422, "The " + prefix + " needs a signature and a document.");
            return null;
        }
        StudyStore.Signed signed = new StudyStore.Signed();
        signed.mId = mStore.nextId();
        signed.mSignature = signature;
        try {
            signed.mDocument = Base64.getMimeDecoder().decode(document);
        } catch (IllegalArgumentException e) {
            sendError(request.mExchange, 422, "The " + prefix + " document is not Base64.");
            return null;
        }
        signed.mName = mKeys.plain(string(body, "name"));
        return signed;
    }

    // ---- activities ----

    private void activities(Request request) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("activity_list", mData.activityList());
        answer.add("scheduler_details", mData.schedulerDetails());
        sendJson(request.mExchange, 200, answer);
    }

    private void questions(Request request, int activityId) throws IOException {
        JsonArray questions = mData.questions(activityId);
        if (questions == null) {
            sendError(request.mExchange, 404, "No activity " + activityId + ".");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("questions", questions);
        sendJson(request.mExchange, 200, answer);
    }

    // ---- uploads ----

    /**
     * Records a pending upload and hands out a presigned URL on this server for its bytes.
     */
    private void createUpload(Request request, StudyStore.Account account) throws IOException {
        JsonObject body = request.json();
        String md5 = string(body, "content_md5");
        if (isEmpty(md5) || !body.has("content_length")) {
            sendError(request.mExchange, 422, "content_length and content_md5 are required.");
            return;
        }
        StudyStore.Upload upload = new StudyStore.Upload();
        upload.mId = mStore.nextId();
        upload.mAccountId = account.mId;
        upload.mSignature = mStore.randomHex(16);
        upload.mContentType = string(body, "content_type");
        upload.mContentLength = body.get("content_length").getAsLong();
        upload.mContentMd5 = md5;
        mStore.mUploads.put(upload.mId, upload);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", upload.mId);
        answer.addProperty("url", request.mBaseUrl + "/upload-bucket/" + upload.mId
                + "?signature=" + upload.mSignature);
        sendJson(request.mExchange, 201, answer);
    }

    /**
     * PUT on a presigned URL: the signature must match, and Content-Length and Content-MD5 must
     * match both the announced values and the bytes received.
     */
    private void presignedPut(Request request, int id) throws IOException {
        StudyStore.Upload upload = mStore.mUploads.get(id);
        if (upload == null || !upload.mSignature.equals(request.mQuery.get("signature"))) {
            sendError(request.mExchange, 403, "The request signature does not match.");
            return;
        }
        String length = request.header("Content-Length");
        if (length == null || Long.parseLong(length.trim()) != upload.mContentLength
                || request.mBody.length != upload.mContentLength) {
            sendError(request.mExchange, 400, "Content-Length does not match the announced length.");
            return;
        }
        String md5 = request.header("Content-MD5");
        if (md5 == null || !md5.equals(upload.mContentMd5) || !md5.equals(md5Base64(request.mBody))) {
            sendError(request.mExchange, 400, "Content-MD5 does not match the content.");
            return;
        }
        upload.mBytes = request.mBody;
        send(request.mExchange, 200, null, null);
    }

    private void confirmUpload(Request request, StudyStore.Account account, int id) throws IOException {
        StudyStore.Upload upload = mStore.mUploads.get(id);
        if (upload == null || upload.mAccountId != account.mId) {
            sendError(request.mExchange, 404, "No upload " + id + ".");
            return;
        }
        if (upload.mBytes == null) {
            sendError(request.mExchange, 409, "The file of upload " + id + " has not arrived.");
            return;
        }
        upload.mConfirmed = true;
        JsonObject answer = new JsonObject();
        answer.addProperty("id", upload.mId);
        answer.addProperty("status", "succeeded");
        answer.addProperty("size", upload.mBytes.length);
        sendJson(request.mExchange, 200, answer);
    }

    // ---- reports ----

    private void postReport(Request request, StudyStore.Account account) throws IOException {
        JsonObject body = request.json();
        StudyStore.Report report = new StudyStore.Report();
        report.mId = mStore.nextId();
        report.mUsername = string(body, "username");
        report.mMaxHeartRate = intValue(body, "max_heart_rate");
        report.mAverageHeartRate = intValue(body, "average_heart_rate");
        report.mDistance = body.has("distance") && !body.get("distance").isJsonNull()
                ? body.get("distance").getAsDouble() : 0;
        report.mStepsCount = body.has("steps_count") && !body.get("steps_count").isJsonNull()
                ? body.get("steps_count").getAsLong() : 0;
        report.mDurationOfTest = string(body, "duration_of_test");
        report.mTestTakenAt = string(body, "test_taken_at");
        account.mReports.add(report);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", report.mId);
        sendJson(request.mExchange, 201, answer);
    }

    /**
     * The participant's reports whose test day (the date part of test_taken_at, UTC as the app
     * sends it) lies from from_date's day to to_date's day, oldest first, with their totals.
     */
    private void getReports(Request request, StudyStore.Account account) throws IOException {
        String username = request.mQuery.get("username");
        if (username != null && !account.mKey.equals(StudyStore.accountKey(username))) {
            sendError(request.mExchange, 403, "These reports belong to another participant.");
            return;
        }
        String from = day(request.mQuery.get("from_date"));
        String to = day(request.mQuery.get("to_date"));
        List<StudyStore.Report> found = new ArrayList<>();
        for (StudyStore.Report report : account.mReports) {
            String taken = day(report.mTestTakenAt);
            if (taken != null && (from == null || taken.compareTo(from) >= 0)
                    && (to == null || taken.compareTo(to) <= 0)) {
                found.add(report);
            }
        }
        found.sort(Comparator.comparing(report -> report.mTestTakenAt));
        JsonArray reports = new JsonArray();
        double totalDistance = 0;
        long totalSteps = 0;
        for (StudyStore.Report report : found) {
            JsonObject item = new JsonObject();
            item.addProperty("id", report.mId);
            item.addProperty("username", report.mUsername);
            item.addProperty("test_taken_at", report.mTestTakenAt);
            item.addProperty("average_heart_rate", report.mAverageHeartRate);
            item.addProperty("max_heart_rate", report.mMaxHeartRate);
            item.addProperty("distance", report.mDistance);
            item.addProperty("steps_count", report.mStepsCount);
            item.addProperty("duration_of_test", report.mDurationOfTest);
            reports.add(item);
            totalDistance += report.mDistance;
            totalSteps += report.mStepsCount;
        }
        JsonObject answer = new JsonObject();
        answer.add("reports", reports);
        answer.addProperty("total_distance", totalDistance);
        answer.addProperty("total_steps", totalSteps);
        sendJson(request.mExchange, 200, answer);
    }

    /** The yyyy-MM-dd part of a timestamp, or null. */
    private static String day(String timestamp) {
        return timestamp == null || timestamp.length() < 10 ? null : timestamp.substring(0, 10);
    }

    // ---- news and served files ----

    /**
     * The RSS 2.0 feed of the data folder, with {base} replaced by this server's URL so that its
     * links and images are served here.
     */
    private void rss(Request request) throws IOException {
        File feed = mData.file("feed.xml");
        if (feed == null) {
            sendError(request.mExchange, 404, "No feed.");
            return;
        }
        String xml = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", request.mBaseUrl);
        send(request.mExchange, 200, "application/rss+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void dataFile(Request request, String name) throws IOException {
        File file = mData.file(name);
        if (file == null) {
            sendError(request.mExchange, 404, "No file " + name + ".");
            return;
        }
        send(request.mExchange, 200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    /**
     * A placeholder picture: a PNG of one solid colour chosen from the name.
     */
    private void image(Request request, String name) throws IOException {
        BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        float hue = (name.hashCode() & 0xff) / 255f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.8f);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(request.mExchange, 200, "image/png", png.toByteArray());
    }

    // ---- helpers ----

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int intValue(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String md5Base64(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject errorBody(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_message", message);
        return error;
    }

    private void sendError(HttpExchange exchange, int code, String message) throws IOException {
        sendJson(exchange, code, errorBody(message));
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the status and body; a null or empty body is sent with no content.
     */
    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Decodes an application/x-www-form-urlencoded string (a query or a form body).
     */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(name), decode(value));
        }
        return values;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
