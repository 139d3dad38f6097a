/*
 * Tests the token and lookup view models on their own, against the local portal server, with no
 * screens involved. Each step builds a view model, starts its request, and then uses await to run
 * the main looper until the LiveData holds a Resource. On success, message is null and data is
 * set; on failure, the reverse. The server is started once, and expireTokens changes its state for
 * the rest of the run, so the 401 test gets a fresh token first.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static com.ralrizo.apps.maghrabypatientportal.PortalSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.HospitalModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.SpecialityViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.TokenViewModel;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The layers under the screens against the portal replacement: token, lookups, expired token. */
@RunWith(RobolectricTestRunner.class)
public class PortalLayersTest {

    /**
     * Starts the shared server before any test so the portal.url system property is set before the
     * first view model is created.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        PortalSupport.server();
    }

    /**
     * A new view model is made per call because await returns at once if the LiveData already
     * holds a value, so a reused one would hand back the previous result.
     */
    static Resource<TokenModel> token(String user, String password) throws InterruptedException {
        TokenViewModel viewModel = new TokenViewModel();
        viewModel.tokenInit(Consts.header, user, password, Consts.grant_type);
        return await(viewModel.getTokenMutable());
    }

    @Test
    public void tokenForKnownUserAndErrorForWrongPassword() throws InterruptedException {
        Resource<TokenModel> good = token("patient1", "Passw0rd@1");
        // A successful Resource carries no message and a token in data.
        assertNull(good.message);
        assertNotNull(good.data.getAccess_token());

        Resource<TokenModel> bad = token("patient1", "wrong");
        // A refused login fills only message; data stays null.
        assertNotNull(bad.message);
        assertNull(bad.data);
    }

    @Test
    public void lookupsReturnSeededRowsAfterPlaceholder() throws InterruptedException {
        // The lookup calls after the country list need an authorization header made of the bearer
        // prefix followed by the access token.
        String auth = Consts.bearer + token("patient1", "Passw0rd@1").data.getAccess_token();
        SpecialityViewModel viewModel = new SpecialityViewModel();

        viewModel.getCountryInit(false, false, true, true);
        List<CountryModel> countries = await(viewModel.getCountryMLD()).data;
        // Each lookup list starts with a placeholder row whose code is empty, so the seeded rows
        // begin at index 1.
        assertEquals("", countries.get(0).getAbbrevCode());
        CountryModel egypt = countries.get(1);
        assertEquals("egy", egypt.getAbbrevCode());

        viewModel.regionInit(auth, false, egypt.getValue());
        List<RegionModel> regions = await(viewModel.getRegionsMLD()).data;
        assertEquals("", regions.get(0).getRegionCode());
        assertTrue(regions.size() > 1);

        // Hospitals are asked for by country and by the first region after the placeholder.
        viewModel.hospitalInit(auth, false, egypt.getValue(), regions.get(1).getRegionCode());
        List<HospitalModel> hospitals = await(viewModel.getHospitals()).data;
        assertEquals("", hospitals.get(0).getHospitalCode());
        assertTrue(hospitals.size() > 1);
    }

    @Test
    public void expiredTokenFailsWith401() throws Exception {
        String auth = Consts.bearer + token("patient1", "Passw0rd@1").data.getAccess_token();
        // After expireTokens, the server refuses every token issued so far, so the header built
        // just above is now rejected.
        PortalSupport.server().expireTokens();
        SpecialityViewModel viewModel = new SpecialityViewModel();
        viewModel.regionInit(auth, false, "1");
        Resource<List<RegionModel>> result = await(viewModel.getRegionsMLD());
        // The failure message carries the HTTP status and is also the assertion text, so a
        // mismatch prints what came back.
        assertTrue(result.message, result.message.contains("401"));
    }
}
