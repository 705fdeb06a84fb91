/*
 * Sends a multipart/form-data POST built from added parts and returns the response body as a UTF-8
 * string. openConnection2 puts any parameters into the query string and declares the boundary in
 * the Content-Type header. connect then writes each part in the order added, followed by the
 * closing delimiter, and parseResponse reads the reply. The boundary text must match in the header
 * and in every part.
 */
package app.camera.http;

import android.text.TextUtils;

import app.log.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MultipartRequest extends BaseRequest<String> {

    /**
     * Generated once when the class loads and shared by every instance and every part, which lets
     * FilePart and the Content-Type header agree on it.
     */
    public static final String BOUNDARY = "=====" + UUID.randomUUID().toString() + "=====";
    private List<Part> parts;


    public MultipartRequest(String url) {
        super(url);
        initParts();
    }

    private void initParts() {
        this.parts = new ArrayList<Part>();
    }

    @Override
    protected void connect(HttpURLConnection connection) throws RequestException {
        try {
            // Getting the output stream opens the connection and starts the request body, so no
            // separate connect call is made here.
            BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
            for (Part part : parts) {
                part.writeTo(bos);
            }

            // The closing delimiter is the boundary with two dashes on each side and follows the
            // line break left by the last part; with no parts only this delimiter is sent.
            String endPart = "--" + BOUNDARY + "--";
            byte[] bytes = endPart.getBytes();
            bos.write(bytes, 0, bytes.length);

            // Flushes the buffered bytes so the whole body reaches the connection before the
            // response code is read.
            bos.flush();
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    @Override
    protected void onError(RequestException e) {
        e.printStackTrace();
    }

    @Override
    protected HttpURLConnection openConnection2(String url) throws RequestException {
        try {

            // クエリパラメータをURLに付与します。
            String query = encodeParams();
            // Unlike the body, parameters go into the URL, so an empty parameter map leaves the
            // URL unchanged.
            if (!TextUtils.isEmpty(query)) {
                url += "?" + query;
            }

            URL u = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) u.openConnection();

            // リクエスト方式を設定します。
            connection.setRequestMethod(HttpMethod.Post.toHttpName());

            // タイムアウトを指定します。
            connection.setConnectTimeout(getTimeout());
            connection.setReadTimeout(getTimeout());

            // BOOLE値項目を設定します。
            connection.setDoInput(true);

            // リクエストボディを送信します。
            connection.setDoOutput(true);

            connection.setDefaultUseCaches(false);

            // リクエストヘッダーを設定します。
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", "PhotoLink");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            return connection;
        } catch (MalformedURLException e) {
            throw new RequestException(e);
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public void addPart(Part part) {
        this.parts.add(part);
    }

    @Override
    protected String parseResponse(HttpURLConnection connection) throws RequestException {

        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            bis = new BufferedInputStream(connection.getInputStream());
            byte[] buffer = new byte[2048];
            int size;
            while ((size = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, size);
            }

            byte[] output = baos.toByteArray();
            // An empty body returns null, so getResult is null both before a run and after a
            // successful run with no content.
            if (output.length == 0) {
                return null;
            }

            String json = new String(output, "UTF-8");
            Logger2.info(getClass().getSimpleName(), "[SUCCESS] RESULT = " + json);
            return json;
        } catch (IOException e) {
            throw new RequestException(e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * The private constructor limits subclasses to classes nested in MultipartRequest.
     */
    public static abstract class Part {
        private Part() {
        }

        abstract void writeTo(BufferedOutputStream bos) throws IOException;
    }

    public static class FilePart extends Part {
        private String name;

        /**
         * Stays null for parts built through the public constructor, so writeTo uses fileName and
         * the supplied stream.
         */
        private File file;
        private String fileName;

        private String contentType;

        private Map<String, String> headers;

        private InputStream stream;

        /**
         * The caller keeps ownership of the stream: writeTo reads it to the end but does not close
         * it.
         */
        public FilePart(String name, String contentType, String fileName, InputStream stream) {
            this(name, contentType);

            this.file = null;
            this.fileName = fileName;
            this.stream = stream;
        }

        private FilePart(String name, String contentType) {
            super();
            this.name = name;
            this.contentType = contentType;
            this.headers = new HashMap<String, String>();
        }

        @Override
        void writeTo(BufferedOutputStream fos) throws IOException {

            // The filename attribute comes from the file when one is set, otherwise from fileName.
            String name = file != null ? file.getName() : fileName;

            InputStream bis = null;
            try {
                // For a field photo, file a.jpg and type image/jpeg, the header lines are
                // --BOUNDARY, then Content-Disposition: form-data; name="photo"; filename="a.jpg",
                // then Content-Type: image/jpeg, each ended by CRLF.
                StringBuilder sb = new StringBuilder(
                        String.format(
                                Locale.getDefault(),
                                "--%1$s\r\n" +
                                        "Content-Disposition: form-data; name=\"%2$s\"; filename=\"%3$s\"\r\n" +
                                        "Content-Type: %4$s\r\n",
                                BOUNDARY,
                                this.name,
                                name,
                                contentType));

                // Extra headers from putHeader follow in HashMap order, one per line, before the
                // blank line that ends the part header.
                if (headers.size() > 0) {
                    for (String key : headers.keySet()) {
                        sb.append(
                                String.format(
                                        Locale.getDefault(),
                                        "%1$s: %2$s\r\n",
                                        key, headers.get(key)));
                    }
                }

                sb.append("\r\n");

                Logger2.info(getClass().getSimpleName(), sb.toString());
                // getBytes uses the platform's default charset for the header text.
                byte[] text = sb.toString().getBytes();
                fos.write(text, 0, text.length);

                if (stream == null) {
                    bis = new FileInputStream(file);
                } else {
                    bis = stream;
                }

                byte[] buffer = new byte[2048];
                int size;
                while ((size = bis.read(buffer)) > 0) {
                    fos.write(buffer, 0, size);
                }

                // The line break after part data belongs to the next delimiter.
                byte[] crlf = "\r\n".getBytes();
                fos.write(crlf, 0, crlf.length);

                fos.flush();
            } finally {
                try {
                    // 呼び出し元から渡されたストリームは閉じません。
                    if (bis != null && file != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    // 特別な処理はしません。
                }
            }
        }

        public void putHeader(String name, String value) {
            this.headers.put(name, value);
        }
    }
}
