/*
 * Shows two settings tabs, a text header tab and an advanced tab, and builds both over one shared
 * DataFile and CatalogModel so they work on the same objects; a failure while building is logged,
 * leaving fewer tabs.
 */
import javax.swing.JTabbedPane;

public class TabbedSettingsPane extends JTabbedPane
{
   public TabbedSettingsPane()
   {
      try
      {
         textHeaderTab = new TextHeaderTab(store, catalog);
         advancedTab = new AdvancedTab(store, catalog);

         this.addTab(strings[0],  textHeaderTab);
         this.addTab(strings[1], advancedTab);
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

   /**
    * Field initializers run before the constructor body, so both tabs receive these instances
    * rather than null.
    */
   protected DataFile store = new DataFile();
   protected CatalogModel catalog = new CatalogModel();

   protected TextHeaderTab textHeaderTab;
   protected AdvancedTab advancedTab;

   // XOR-decodes an obfuscated literal with a 5-character key.
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      for(int k=0; k<chars.length; k++)
      {
         int key;
         switch(k % 5)
         {
            case 0: key = 108; break;
            case 1: key = 86; break;
            case 2: key = 11; break;
            case 3: key = 104; break;
            default: key = 123; break;
         }
         chars[k] = (char) (chars[k] ^ key);
      }
      return new String(chars).intern();
   }

   private static final String[] strings = {decode(""), decode("")};
}
