/*
 * Collects message text, sender name, avatar, a text-to-speech flag and embeds through setters,
 * then send turns them into one JSON body and posts it over HTTPS. Each embed becomes a nested
 * JsonObject, with its colour packed into a single RGB integer and its footer, image, thumbnail,
 * author and fields as sub-objects. The setters can be called in any order. send reads the state
 * as it stands and does not clear it, so it can be called again.
 */
package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/** Sends a message with optional embeds to a Discord webhook URL. */
@SuppressWarnings("all")
public class DiscordWebhook 
{
	  private final String webhookUrl;
	  private String content;
	  private String username;
	  private String avatarUrl;
	  private boolean tts;
	  /**
	   * Embeds are sent in the order they were added.
	   */
	  private List<WebhookEmbed> embeds = new ArrayList<WebhookEmbed>();

	  public DiscordWebhook(String webhookUrl) 
	  {
	    this.webhookUrl = webhookUrl;
	  }

	  public void setContent(String content) 
	  {
	    this.content = content;
	  }

	  public void setUsername(String username) 
	  {
	    this.username = username;
	  }

	  public void setAvatarUrl(String avatarUrl) 
	  {
	    this.avatarUrl = avatarUrl;
	  }

	  public void setTts(boolean tts) 
	  {
	    this.tts = tts;
	  }

	  public void addEmbed(WebhookEmbed embed) 
	  {
	    this.embeds.add(embed);
	  }
	  
	  public void send() throws IOException 
	  {
		  // Fails before any network work when there is neither content nor an embed; setting only
		  // the username or avatar is not enough.
		  if (this.content == null && this.embeds.isEmpty())
			  throw new IllegalArgumentException("Set content or add at least one EmbedObject");
		  
		  JsonObject json = new JsonObject(this);
		  
		  json.put("content", this.content);
		  json.put("username", this.username);
		  json.put("avatar_url", this.avatarUrl);
		  json.put("tts", this.tts);

		  if (!this.embeds.isEmpty()) 
		  {
		      List<JsonObject> embedObjects = new ArrayList<JsonObject>();
		      
		      for (WebhookEmbed embed : this.embeds)
		      {
		    	  JsonObject jsonEmbed = new JsonObject(this);
		          jsonEmbed.put("title", embed.getTitle());
		          jsonEmbed.put("description", embed.getSubtitle());
		          jsonEmbed.put("url", embed.getUrl());

		          if (embed.getColor() != null) 
		          {
		        	  Color color = embed.getColor();
		        	  // Packs the colour as red << 16 | green << 8 | blue: red 255, green 128,
		        	  // blue 0 gives 255*65536 + 128*256 = 16744448.
		        	  int rgb = color.getRed();
		        	  rgb = (rgb << 8) + color.getGreen();
		        	  rgb = (rgb << 8) + color.getBlue();

		        	  jsonEmbed.put("color", rgb);
		          }

		          // Each getter returns the embed part it is named for; the click event is the footer.
		          // A null part is left out of the JSON.
		          EmbedFooter footer = embed.getClickEvent();
		          EmbedImage image = embed.getImage();
		          EmbedThumbnail thumbnail = embed.getThumbnail();
		          EmbedAuthor author = embed.getAuthor();
		          List<EmbedField> fields = embed.getChildren();

		          if (footer != null) 
		          {
		        	  JsonObject jsonFooter = new JsonObject(this);
		        	  jsonFooter.put("text", footer.getText());
		        	  jsonFooter.put("icon_url", footer.getIconUrl());
		        	  jsonEmbed.put("footer", jsonFooter);
		          }

		          if (image != null) 
		          {
		        	  JsonObject jsonImage = new JsonObject(this);
		        	  jsonImage.put("url", image.getUrl());
		        	  jsonEmbed.put("image", jsonImage);
		          }

		          if (thumbnail != null) 
		          {
		        	  JsonObject jsonThumbnail = new JsonObject(this);
		        	  jsonThumbnail.put("url", thumbnail.getUrl());
		        	  jsonEmbed.put("thumbnail", jsonThumbnail);
		          }

		          if (author != null) 
		          {
		        	  JsonObject jsonAuthor = new JsonObject(this);
		        	  jsonAuthor.put("name", author.getName());
		        	  jsonAuthor.put("url", author.getUrl());
		        	  jsonAuthor.put("icon_url", author.getIconUrl());
		        	  jsonEmbed.put("author", jsonAuthor);
		          }

		          // The fields array is put even when the embed has no fields, which gives an
		          // empty array.
		          List<JsonObject> jsonFields = new ArrayList<JsonObject>();
		          
		          for (EmbedField field : fields) 
		          {
		        	  JsonObject jsonField = new JsonObject(this);
		        	  jsonField.put("name", field.getName());
		        	  jsonField.put("value", field.getValue());
		        	  jsonField.put("inline", field.isInline());

		        	  jsonFields.add(jsonField);
		          }

		          jsonEmbed.put("fields", jsonFields.toArray());
		          embedObjects.add(jsonEmbed);
		      }
		      json.put("embeds", embedObjects.toArray());
		  }

		  URL url = new URL(this.webhookUrl);
		  // The cast requires the webhook URL to use https.
		  HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		  connection.addRequestProperty("Content-Type", "application/json");
		  connection.addRequestProperty("User-Agent", "ChatSentry Discord Notifier");
		  // Output must be enabled before getOutputStream is called, or that call fails.
		  connection.setDoOutput(true);
		  connection.setRequestMethod("POST");

		  // The stream and the connection are let go of whether the send succeeds or fails.
		  try {
			  try (OutputStream stream = connection.getOutputStream()) {
				  // The body is written as UTF-8 to match the JSON content type.
				  stream.write(json.toString().getBytes(StandardCharsets.UTF_8));
				  stream.flush();
			  }

			  // Opening the input stream completes the request. For an error status it throws
			  // IOException, so a rejected post reaches the caller.
			  connection.getInputStream().close();
		  } finally {
			  connection.disconnect();
		  }
	  }
	  
	  
}
