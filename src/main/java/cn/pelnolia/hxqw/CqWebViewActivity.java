package cn.pelnolia.hxqw;

/**
 * Landing pages pushed by the game: the same page view, started from landingPage.
 */
public class CqWebViewActivity extends WebViewActivity {
}
