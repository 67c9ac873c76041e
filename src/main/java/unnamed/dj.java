package unnamed;

/**
 * The same activity base under the name MainActivity extends.
 */
public class dj extends BaseActivity {
}
