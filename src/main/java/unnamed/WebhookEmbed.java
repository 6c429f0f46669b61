package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Every setter returns this so that calls can be chained.
 */
public class WebhookEmbed
{
  private String title;
  private String subtitle;
  private String text;
  private Color color;
  private EmbedFooter clickEvent;
  private EmbedThumbnail hoverEvent;
  private EmbedImage insertion;
  private EmbedAuthor extra;
  private List children = new ArrayList();

  public String getTitle()
  {
    return this.title;
  }

  public String getSubtitle() {
    return this.subtitle;
  }

  public String getText() {
    return this.text;
  }

  public Color getColor() {
    return this.color;
  }

  public EmbedFooter getClickEvent() {
    return this.clickEvent;
  }

  public EmbedThumbnail getHoverEvent() {
    return this.hoverEvent;
  }

  public EmbedImage getInsertion() {
    return this.insertion;
  }

  public EmbedAuthor getExtra() {
    return this.extra;
  }

  /**
   * Returns the live list, so changes made by the caller show up in the builder.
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

  public WebhookEmbed setText(String text) {
    this.text = text;
    return this;
  }

  public WebhookEmbed setColor(Color color) {
    this.color = color;
    return this;
  }

  /**
   * Each event setter builds a new holder bound to this builder and replaces any holder set
   * earlier.
   */
  public WebhookEmbed setClickEvent(String type, String click) {
    this.clickEvent = new EmbedFooter(this, type, click);
    return this;
  }

  public WebhookEmbed setHoverEvent(String action) {
    this.hoverEvent = new EmbedThumbnail(this, action);
    return this;
  }

  public WebhookEmbed setInsertion(String insertion) {
    this.insertion = new EmbedImage(this, insertion);
    return this;
  }

  public WebhookEmbed setExtra(String rawText, String value, String label) {
    this.extra = new EmbedAuthor(this, rawText, value, label);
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
