/*
 * Checks each BoardDao call against the mock server: the HTTP method, the path with any query, and
 * for form posts the exact body. Every call goes through check, which also asserts the parsed
 * result succeeded. Every params object carries id 12, so a GET shows "?id=12" and a form POST the
 * body "id=12".
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardDaoTest extends DaoTestBase {

    /**
     * Prefix of every path the server sees; the host is dropped by the test client's rewrite.
     */
    private static final String API = "/govapi/api/";

    /**
     * A fresh dao per call, built on the config whose client reroutes to the mock server.
     */
    private BoardDao dao() {
        return new BoardDao(context, apiConfig);
    }

    @Test
    public void uploadSendsFieldsAndFileAsMultipart() throws Exception {
        // A real temporary file, since the multipart body reads the file's bytes when the request
        // is written.
        File image = File.createTempFile("board", ".png");
        Files.write(image.toPath(), "PNGDATA".getBytes());
        BoradUpLoadParams params = withId(new BoradUpLoadParams());
        params.setFile(image);
        String body = check(() -> dao().uploadBoradImage(params), "POST", API + "app/image/upload")
                .getBody().readUtf8();
        // The id field is a text part: its headers end with Content-Length 2, then a blank line
        // and the value 12.
        assertTrue(body.contains("name=\"id\"\r\nContent-Length: 2\r\n\r\n12"));
        // The file part takes the form name "file" and the temp file's own name.
        assertTrue(body.contains("name=\"file\"; filename=\"" + image.getName() + "\""));
        assertTrue(body.contains("PNGDATA"));
    }

    @Test
    public void detailIsFetchedById() throws Exception {
        check(() -> dao().fetchBoradDetail(withId(new GovDetailParams())), "GET",
                API + "getAppMessageBoradContent?id=12");
    }

    @Test
    public void referenceListsAreFetched() throws Exception {
        CommonParams params = withId(new CommonParams());
        assertEquals("id=12", check(() -> dao().fetchBoardDomain(params), "POST",
                API + "getAppMessageBoradDomain").getBody().readUtf8());
        // The same params serve every lookup; only the domain list posts a form, the others send
        // id as a query.
        check(() -> dao().fetchBoradLeaders(params), "GET", API + "getAppMessageBoradLeaderList?id=12");
        check(() -> dao().fetchBoradStatistics(params), "GET", API + "appMessageBoradStatistics?id=12");
        check(() -> dao().fetchBoradDepts(params), "GET", API + "getAppMessageBoradDeptList?id=12");
        check(() -> dao().fetchBoardTypes(params), "GET", API + "getAppMessageBoardType?id=12");
    }

    @Test
    public void listIsFetchedAndSearched() throws Exception {
        check(() -> dao().fetchBoradList(withId(new BoradListParams())), "GET",
                API + "getAppMessageBoradList?id=12");
        assertEquals("id=12", check(() -> dao().searchBorad(withId(new BoradSerchParams())), "POST",
                API + "getAppMessageBoradSearchList").getBody().readUtf8());
    }

    @Test
    public void messagesAreAddedAndEdited() throws Exception {
        BoradEditParams params = withId(new BoradEditParams());
        assertEquals("id=12", check(() -> dao().addBorad(params), "POST",
                API + "addAppMessageBorad").getBody().readUtf8());
        assertEquals("id=12", check(() -> dao().editBorad(params), "POST",
                API + "editAppMessageBorad").getBody().readUtf8());
    }

    @Test
    public void deleteNamesTheIdInThePath() throws Exception {
        // Here the id ends the path instead of travelling in the body or query.
        check(() -> dao().deleteBorad(withId(new GovDetailParams())), "POST",
                API + "deleteAppMessageBorad/12");
    }
}
