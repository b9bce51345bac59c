/*
 * Converts flex UDP display messages into the pager's display item models. It copies the text, id,
 * priority, color, sender and icon fields, then maps each attached option. Options are converted
 * by serializing the option message to JSON and reading it back with the injected
 * OptionsJsonLoader, so both sides must agree on the JSON form.
 */
package se.drarezo.pager.client;

import dagger.Reusable;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.DisplayAddMessage;
import se.drarezo.flexudp.messages.OptionMessage;
import se.drarezo.pager.models.DisplayItemModel;
import se.drarezo.pager.models.MenuItemModel;

@Reusable
public class DataModelMapper {

  private OptionsJsonLoader optionsLoader;

  @Inject
  public DataModelMapper(OptionsJsonLoader optionsLoader) {
    this.optionsLoader = optionsLoader;
  }

  public DisplayItemModel Map(DisplayAddMessage flexMessage)
  {
    DisplayItemModel model = new DisplayItemModel();

    model.setLeft(flexMessage.getTextLeft());
    model.setRight(flexMessage.getTextRight());
    model.setTop(flexMessage.getTextTop());
    model.setBottom(flexMessage.getTextBottom());
    model.setId(flexMessage.getId());
    model.setPriority(flexMessage.getPriority());
    model.setBackgroundColor(flexMessage.getBackgroundColor());
    model.setForegroundColor(flexMessage.getForegroundColor());
    model.setSendingClient(flexMessage.getSendingClient());
    model.setIcon(flexMessage.getIcon());

    for (OptionMessage option : flexMessage.getOptions()) {
      model.addOption(Map(option));
    }

    return model;
  }

  public MenuItemModel Map(OptionMessage flexMessage) {
    final String serializedOption = OptionsJsonWriter.serializeOption(flexMessage);

    // A null from the serializer makes this mapping return null, and the display mapping above
    // still passes that null to addOption.
    if (serializedOption == null) {
      return null;
    }

    return optionsLoader.deserializeOption(serializedOption);
  }
}
