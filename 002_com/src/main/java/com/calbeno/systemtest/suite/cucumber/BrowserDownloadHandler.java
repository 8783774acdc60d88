/*
 * Downloads a file by capturing the HTTP request a button click makes and replaying it outside the
 * browser. captureRequestData installs a PhantomJS hook that records each outgoing request, clicks
 * the button and reads back the last one recorded; RequestReplayer re-sends it as a POST with
 * Apache HttpClient and the superuser token, and the response lines are written through
 * FileSystemDriver. Any driver other than PhantomJS fails the test.
 */
package com.calbeno.systemtest.suite.cucumber;

import com.calbeno.systemtest.utils.file.FileSystemDriver;
import com.calbeno.test.utils.LoginHelperUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.phantomjs.PhantomJSDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.Assert;

public class BrowserDownloadHandler {

	private final RemoteWebDriver webDriver;
	private final FileSystemDriver fileSystemDriver;

	public BrowserDownloadHandler(BrowserDriver browserDriver, FileSystemDriver fileSystemDriver) {
		this.webDriver = browserDriver.getWebDriver();
		this.fileSystemDriver = fileSystemDriver;
	}

	public void download(WebElement btnDownload, String filePath) throws Exception {

		if (webDriver instanceof PhantomJSDriver) {
			Map<String, ?> requestData = captureRequestData(btnDownload, (PhantomJSDriver) webDriver);

			RequestReplayer requestReplayer = new RequestReplayer(requestData);
			List<String> postResponseBody = requestReplayer.post();
			fileSystemDriver.createFile(filePath, postResponseBody);
		} else {
			Assert.fail("File download only implemented for PhantomJS");
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, ?> captureRequestData(WebElement btnDownload, PhantomJSDriver phantomJSDriver) {
		// Each request overwrites window.requestData, so the map read after the click holds
		// whichever request was made last.
		phantomJSDriver.executePhantomJS("var page = this;"+
									"page.onResourceRequested  = function(requestData) {"+
										"\twindow.requestData = requestData;"+
									"};");

		btnDownload.click();

		// The stored value is cleared after reading so a later download does not see this request.
		return (Map<String, ?>) phantomJSDriver.executePhantomJS("var requestData = window.requestData;"+
										"window.requestData = null;"+
										"return requestData;");
	}

	private class RequestReplayer {

		private Header[] headers;
		private String url;

		private String postData;

		@SuppressWarnings("unchecked")
		public RequestReplayer(Map<String, ?> requestData) {
			List<Map<String, String>> requestHeaders = (List<Map<String, String>>) requestData.get("headers");

			// Captured headers are kept except Content-Length, which the client derives from the
			// entity it sends.
			this.headers = requestHeaders.stream().filter(this::keepHeader).map(this::createHeader).toArray(Header[]::new);
			this.url = (String) requestData.get("url");
			this.postData = (String) requestData.get("postData");
		}

		private BasicHeader createHeader(Map<String, String> requestHeader) {
			return new BasicHeader(requestHeader.get("name"), requestHeader.get("value"));
		}

		private boolean keepHeader(Map<String, String> requestHeader) {
			return !requestHeader.get("name").equals("Content-Length");
		}

		private List<String> post() throws Exception {
			HttpClient httpClient = HttpClientBuilder.create().build();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeaders(headers);
			// addHeader appends the token after the copied headers rather than replacing any
			// header of the same name.
			httpPost.addHeader(AUTH_TOKEN_HEADER, LoginHelperUtils.getAuthenticationTokenForSuperuser());
			httpPost.setEntity(new StringEntity(postData));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			String responseBody = EntityUtils.toString(httpResponse.getEntity());

			// The body is split on the platform line separator into the list of lines that
			// createFile receives.
			return Arrays.asList(responseBody.split(System.lineSeparator()));
		}
	}

	private static final String AUTH_TOKEN_HEADER = "Impact360AuthToken";
}
