/*
 * A chainable builder that holds the parts of an embed: title, subtitle, URL, colour, a footer
 * part, thumbnail, image, author and an ordered list of child fields. Each setter stores its value
 * and returns this, so calls can be chained, for example new
 * WebhookEmbed().setTitle(t).setColor(c). The part setters wrap their arguments in holder objects
 * that keep a reference to this builder. The getters return the stored values, or null for any
 * part never set.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class WebhookEmbed
{
  private String title;
  private String subtitle;
  private String url;
  private Color color;
  /**
   * Despite its name, this holds the EmbedFooter built by setClickEvent from its type and click
   * arguments.
   */
  private EmbedFooter clickEvent;
  private EmbedThumbnail thumbnail;
  private EmbedImage image;
  private EmbedAuthor author;
  /**
   * Starts empty and never replaced, so getChildren never returns null.
   */
  private List children = new ArrayList();

  public String getTitle()
  {
    return this.title;
  }

  public String getSubtitle() {
    return this.subtitle;
  }

  public String getUrl() {
    return this.url;
  }

  public Color getColor() {
    return this.color;
  }

  public EmbedFooter getClickEvent() {
    return this.clickEvent;
  }

  public EmbedThumbnail getThumbnail() {
    return this.thumbnail;
  }

  public EmbedImage getImage() {
    return this.image;
  }

  public EmbedAuthor getAuthor() {
    return this.author;
  }

  /**
   * Returns the live list, so any change the caller makes to it also changes this builder.
   */
  public List getChildren() {
    return this.children;
  }

  public WebhookEmbed setTitle(String title) {
    this.title = title;
    return this;
  }

  public WebhookEmbed setSubtitle(String subtitle) {
    this.subtitle = subtitle;
    return this;
  }

  public WebhookEmbed setUrl(String url) {
    this.url = url;
    return this;
  }

  public WebhookEmbed setColor(Color color) {
    this.color = color;
    return this;
  }

  /**
   * Each part setter below builds a new holder bound to this builder and replaces any holder set
   * earlier.
   */
  public WebhookEmbed setClickEvent(String type, String click) {
    this.clickEvent = new EmbedFooter(this, type, click);
    return this;
  }

  public WebhookEmbed setThumbnail(String url) {
    this.thumbnail = new EmbedThumbnail(this, url);
    return this;
  }

  public WebhookEmbed setImage(String url) {
    this.image = new EmbedImage(this, url);
    return this;
  }

  public WebhookEmbed setAuthor(String name, String url, String iconUrl) {
    this.author = new EmbedAuthor(this, name, url, iconUrl);
    return this;
  }

  public WebhookEmbed addChild(String clickEvent, String text, boolean bold)
  {
    // Children are kept in the order they were added. Each child is a new EmbedField bound to
    // this builder.
    this.children.add(new EmbedField(this, clickEvent, text, bold));
    return this;
  }
}
