/*
 * Drains HighScoreClient's two-slot request queue while the current screen has id 9. Each pass
 * opens the URL in slot 0, reads the whole body on HTTP 200 or reports an error message through
 * HighScoreClient.finish, then in finally closes the streams, hands the body to the screen's
 * handleResult and shifts slot 1 into slot 0. owner.running is true during a fetch, and a set
 * stopped flag makes the next check abort the pass and clear the flag.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpFetchThread extends Thread {

    private final HighScoreClient owner;

    HttpFetchThread(HighScoreClient owner) {
        this.owner = owner;
    }

    @Override
    public final synchronized void run() {
        ResultHandler resultScreen;
        // An empty URL in slot 0 means the queue is empty.
        while ((HighScoreClient.getRequests(owner))[0].length() > 0) {
            // Leaving the screen ends the loop before the request is touched, so it stays queued.
            if (Core.GameCanvas.screenManager.currentScreen.screenId != 9)
                break;
            resultScreen = (ResultHandler) Core.GameCanvas.screenManager.currentScreen;

            byte[] data = null;
            owner.running = true;
            try {
                HighScoreClient.setConnection(owner,
                    (HttpConnection) Connector.open(HighScoreClient.getRequests(owner)[0], Connector.READ));
                HighScoreClient.getConnection(owner).setRequestProperty("User-Agent",
                        new StringBuffer().append("J2ME;").append(ResultScreen.gameCode).append("-").append(Core.GameCanvas.screenManager.clientId).toString());
                // Stop is checked after opening, after getting the stream, after reading and after
                // copying; each break still runs finally, which shifts the queue.
                if ((HighScoreClient.getConnection(owner) == null) || (HighScoreClient.isStopped(owner))) {
                    owner.running = false;
                    HighScoreClient.setStopped(owner, false);
                    break;
                }
                if (HighScoreClient.getConnection(owner).getResponseCode() == HttpConnection.HTTP_OK) {
                    HighScoreClient.setInput(owner, HighScoreClient.getConnection(owner).openInputStream());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if ((HighScoreClient.getInput(owner) == null) || (HighScoreClient.isStopped(owner))) {
                        owner.running = false;
                        HighScoreClient.setStopped(owner, false);
                        break;
                    }
                    for (int i; (i = HighScoreClient.getInput(owner).read()) != -1; ) {
                        bos.write(i);
                    }
                    if ((HighScoreClient.getInput(owner) == null) || (HighScoreClient.isStopped(owner))) {
                        owner.running = false;
                        HighScoreClient.setStopped(owner, false);
                        break;
                    }
                    data = bos.toByteArray();
                    bos.close();
                    if ((HighScoreClient.getInput(owner) == null) || (HighScoreClient.isStopped(owner))) {
                        owner.running = false;
                        HighScoreClient.setStopped(owner, false);
                        break;
                    }
                } else if (HighScoreClient.getConnection(owner).getResponseCode() == HttpConnection.HTTP_NOT_FOUND)
                    HighScoreClient.finish(owner, "Yêu cầu không xác thực!");
                else {
                    HighScoreClient.finish(owner, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
                }
            } catch (SecurityException e) {
                HighScoreClient.finish(owner, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
            } catch (IOException e) {
                HighScoreClient.finish(owner, "Lỗi truy cập! Vui lòng thử lại sau!");
            } catch (Exception e) {
                owner.running = false;
                HighScoreClient.setStopped(owner, false);
            } finally {
                // Close errors are ignored and both references cleared so the next pass opens
                // fresh ones.
                try {
                    if (HighScoreClient.getInput(owner) != null)
                        HighScoreClient.getInput(owner).close();
                    if (HighScoreClient.getConnection(owner) != null)
                        HighScoreClient.getConnection(owner).close();
                } catch (IOException e) {
                }
                HighScoreClient.setInput(owner, null);
                HighScoreClient.setConnection(owner, null);
                // Request kind 0 delivers the body as UTF-8 text, kind 1 as raw bytes; other kinds
                // deliver nothing.
                if (data != null) {
                    if (HighScoreClient.getRequestKind(owner) == 0) {
                        try {
                            resultScreen.handleResult(HighScoreClient.getRequestCodes(owner)[0], new String(data, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (HighScoreClient.getRequestKind(owner) == 1)
                        resultScreen.handleResult(HighScoreClient.getRequestCodes(owner)[0], data);
                }
                // move the queued second request to the front
                if (HighScoreClient.getRequests(owner)[1].length() > 0) {
                    HighScoreClient.getRequestCodes(owner)[0] = HighScoreClient.getRequestCodes(owner)[1];
                    owner.requestIds[0] = owner.requestIds[1];

                    HighScoreClient.getRequests(owner)[0] = HighScoreClient.getRequests(owner)[1];
                    HighScoreClient.getRequests(owner)[1] = "";
                } else {
                    // With slot 1 empty, clearing slot 0 ends the while loop.
                    HighScoreClient.getRequests(owner)[0] = "";
                }
                owner.running = false;
                HighScoreClient.setStopped(owner, false);
            }
        }
    }
}
