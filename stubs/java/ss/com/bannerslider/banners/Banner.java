// Stand-in for the banner slider library's Banner: base class of the slides.
package ss.com.bannerslider.banners;

public abstract class Banner {
}
