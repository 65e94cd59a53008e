/*
 * Tests the recommend tab of ActivityMain: the advert banner and its dots, and the saved adverts
 * and subjects shown when offline. It also covers the subject, star and goods clicks that open web
 * pages with encrypted user data, the type and order choices of the goods list, and
 * pull-to-refresh paging. ids turns a goods grid into its list of goods ids, so a whole sequence
 * can be compared in one assertion.
 */
package com.britevel.cre.crv.wanjiahui;

import static com.britevel.cre.crv.wanjiahui.MainScreenTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.entity.EntityGoods;
import com.britevel.cre.crv.wanjiahui.entity.EntityHomeAdver;
import com.britevel.cre.crv.wanjiahui.main.ActivityMain;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendTest extends AppTest {

	static String ids(AdapterView<?> grid) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Every item of the goods grid is cast to EntityGoods; the cast fails on any other
			// item type.
			ids.add(((EntityGoods) grid.getItemAtPosition(i)).getGoods_id());
		}
		// List.toString gives forms such as "[1, 2, 3, 4]", the shape that the expected strings
		// use.
		return ids.toString();
	}

	@Test
	public void bannerShowsTheAdvertsMovesOneEachTickAndOpensThem() throws Exception {
		ActivityMain main = startMain();
		ViewPager banner = (ViewPager) main.findViewById(R.id.vpBanner);
		assertEquals(3, banner.getAdapter().getCount());
		View dots = main.findViewById(R.id.dotList);
		dots.measure(0, 0);
		// Four dots of 10 dp each, with dp converted through the density; at a density of 1.5 that
		// is 15 * 4 = 60 pixels.
		assertEquals((int) (10 * main.getResources().getDisplayMetrics().density) * 4, dots.getMeasuredWidth());
		waitFor(() -> banner.getCurrentItem() == 2); // one advert a tick of 3 s: 12 s if it moved every second tick
		banner.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		// The clicked child's tag is the advert it shows, so the title and URL are checked against
		// that advert rather than fixed values.
		EntityHomeAdver advert = (EntityHomeAdver) banner.getChildAt(0).getTag();
		assertEquals(advert.getTitle(), web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").startsWith(advert.getUrl() + "&iv="));
		// The banner link encrypts only the user id, as a number, unlike the subject link below,
		// which sends the id and mobile as strings.
		assertEquals("{\"user_id\":1}", decode(web.getStringExtra("url")));
	}

	@Test
	public void offlineTheSavedAdvertsAndSubjectsShow() throws Exception {
		startMain();
		// The first start saved adverts and subjects; with the server stopped, a new main screen
		// must still fill from what was saved.
		server.stop();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		waitFor(() -> ((GridView) main.findViewById(R.id.gvSpecialSubject)).getCount() == 4);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vpBanner)).getAdapter().getCount());
	}

	@Test
	public void subjectsStarPagesAndGoodsOpenTheirPages() throws Exception {
		ActivityMain main = startMain();
		GridView subjects = (GridView) main.findViewById(R.id.gvSpecialSubject);
		assertEquals(4, subjects.getCount());
		// performItemClick with a null view picks position 1, the second subject.
		subjects.performItemClick(null, 1, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("乳品专场", web.getStringExtra("title"));
		assertEquals("{\"user_id\":\"1\",\"mobile\":\"13800000001\"}", decode(web.getStringExtra("url")));
		String[][] menus = { { "明星商品", CommonField.user.getStarGoodsUrl() }, { "明星店铺", CommonField.user.getStarShopsUrl() } };
		// The star goods entry is an image and the star shop entry a layout, so the two click
		// targets differ in kind.
		int[] ids = { R.id.imgMenuStarGoods, R.id.llMenuStarShop };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			web = shadowOf(main).getNextStartedActivity();
			assertEquals(menus[i][0], web.getStringExtra("title"));
			assertTrue(web.getStringExtra("url").startsWith(menus[i][1] + "&iv="));
		}
		((GridView) main.findViewById(R.id.gvGoodsList)).performItemClick(null, 1, 1);
		web = shadowOf(main).getNextStartedActivity();
		// Goods links add the goods serial as gsn before the encrypted part; position 1 is the
		// goods with serial WJH0002.
		assertTrue(web.getStringExtra("url").startsWith(CommonField.user.getGoodsJumpUrl() + "&gsn=WJH0002&iv="));
	}

	@Test
	public void goodsFollowTheTypeAndTheOrder() throws Exception {
		ActivityMain main = startMain();
		GridView goods = (GridView) main.findViewById(R.id.gvGoodsList);
		// the stand-in's goods 1-5 are of type 1, 6-9 of type 2, 10-12 of type 3; each order gives its own sequence
		Object[][] taps = { { R.id.tvOrderRulePrice, "[4, 5, 3, 1]" }, { R.id.imgOrderRulePrice, "[2, 1, 3, 5]" },
				{ R.id.tvOrderRuleSalesVolume, "[4, 3, 1, 2]" }, { R.id.tvOrderRuleCashback, "[2, 1, 3, 5]" },
				{ R.id.tvGoodsTypeKJ, "[6, 7, 8, 9]" }, { R.id.tvGoodsTypeSX, "[10, 11, 12]" }, { R.id.tvGoodsTypeBD, "[1, 2, 3, 4]" } };
		for (Object[] tap : taps) {
			click(main, (Integer) tap[0]);
			// Each tap starts an asynchronous reload; waiting for the exact sequence shows that
			// both the filter and the order reached the list.
			waitFor(() -> ids(goods).equals(tap[1]));
		}
		// The last list request names type 1, page 1, because the final tap returned to the first
		// type.
		assertEquals("{\"type_id\":1,\"user_id\":1,\"page\":1}", decode(server.getLastQuery("goods/list")));
	}

	@Test
	public void pullDownAndTheTabReloadPullUpPagesAndNothingFoundEmptiesTheList() throws Exception {
		ActivityMain main = startMain();
		GridView goods = (GridView) main.findViewById(R.id.gvGoodsList);
		// Pulls go to the fragment's root view, the pull-to-refresh container that holds the grid.
		View refresh = main.getFragmentManager().findFragmentById(R.id.fragmentRecommend).getView();
		// A second server on a free port answers every path with error 1006, so the pull-down
		// reload finds nothing and the list must empty.
		HttpServer nothing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		nothing.createContext("/", exchange -> {
			byte[] body = "{\"error\":1006,\"msg\":\"没有更多商品\",\"data\":null}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		nothing.start();
		// Pointing server_host at the second server redirects the next requests; it is switched
		// back once the list is empty.
		setServerHost("http://127.0.0.1:" + nothing.getAddress().getPort() + "/api/");
		pull(refresh, 100, 400);
		waitFor(() -> goods.getCount() == 0);
		nothing.stop(0);
		setServerHost(server.getApiUrl());
		pull(refresh, 100, 400);
		waitFor(() -> goods.getCount() == 4);
		// Pulling up loads page 2, which adds the fifth goods of type 1.
		pull(refresh, 300, 50);
		waitFor(() -> ids(goods).equals("[1, 2, 3, 4, 5]"));
		pull(refresh, 300, 50);
		// No sixth goods exists, so there is nothing to wait for; the sleep gives the request time
		// to reach the server. The assertion requires the last list request to name page 2 and the
		// list to stay at 5.
		Thread.sleep(300);
		assertEquals(Arrays.asList("{\"type_id\":1,\"user_id\":1,\"page\":2}", 5),
				Arrays.asList(decode(server.getLastQuery("goods/list")), goods.getCount()));
		// Clicking the shown tab again reloads the first page of the current type.
		click(main, R.id.rbNavigationRecommend);
		waitFor(() -> ids(goods).equals("[1, 2, 3, 4]"));
		click(main, R.id.tvGoodsTypeSX);
		waitFor(() -> goods.getCount() == 3);
		click(main, R.id.tvGoodsTypeBD);
		waitFor(() -> goods.getCount() == 4);
		pull(refresh, 300, 50);
		waitFor(() -> goods.getCount() == 5);
		// Pulling down after paging drops the list back to the first page's four goods.
		pull(refresh, 100, 400);
		waitFor(() -> goods.getCount() == 4);
	}
}
